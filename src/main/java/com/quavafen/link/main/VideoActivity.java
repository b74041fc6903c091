package com.quavafen.link.main;

/**
 * The video screen: the main screen itself, whose game page fills its video feed.
 */
public class VideoActivity extends NewMainActivity {
}
