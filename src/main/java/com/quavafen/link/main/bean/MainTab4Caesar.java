package com.quavafen.link.main.bean;

/**
 * Main-screen tab config: the items MainTabView binds, and the launch params of the page a tab
 * opens (NewMainActivity fills them for the web page and hands them on as JSON).
 */
public class MainTab4Caesar {

    public static class ItemsBean {
        private int id;
        private String title;
        /** Icon URL of the selected tab. */
        private String afImg;
        /** Icon URL of an unselected tab. */
        private String bfImg;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAfImg() {
            return afImg;
        }

        public String getBfImg() {
            return bfImg;
        }

        public static class ActionBean {

            public static class LaunchParamsBean {
                /**
                 * An empty htmlUrl opens nothing: MainServiceImpl rejects it and the delegate's
                 * loadUrl skips it.
                 */
                private String htmlUrl;
                /**
                 * True loads the page by a POST of the app's phead instead of a plain load.
                 */
                private boolean withHead;
                private boolean showToolbar;
                /**
                 * True calls the page's resume and pause handlers as its host resumes and pauses.
                 */
                private boolean callbackWhenResumeAndPause;
                private boolean showLoading;
                /**
                 * True hands back presses to the page instead of closing the screen.
                 */
                private boolean takeOverBackPressed;

                public void setHtmlUrl(String htmlUrl) {
                    this.htmlUrl = htmlUrl;
                }

                public void setWithHead(boolean withHead) {
                    this.withHead = withHead;
                }

                public void setShowToolbar(boolean showToolbar) {
                    this.showToolbar = showToolbar;
                }

                public void setCallbackWhenResumeAndPause(boolean callbackWhenResumeAndPause) {
                    this.callbackWhenResumeAndPause = callbackWhenResumeAndPause;
                }

                public void setShowLoading(boolean showLoading) {
                    this.showLoading = showLoading;
                }

                public void setTakeOverBackPressed(boolean takeOverBackPressed) {
                    this.takeOverBackPressed = takeOverBackPressed;
                }
            }
        }
    }
}
