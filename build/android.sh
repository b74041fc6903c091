#!/usr/bin/env bash
# Android build step run by Maven (generate-sources): puts the AARs' classes on the class path,
# compiles src/main/res with the AARs' res through Debian's aapt into R.java files and a resource
# apk, and writes the config that makes Robolectric load that apk, the manifest and the assets.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools" src/main/assets

# Each AAR that Maven copied is unpacked once; its classes (and the jars it bundles) go where
# javac and the tests find them.
for f in "$T"/aar-files/*.aar; do
  d="$T/aar/$(basename "$f" .aar)/"
  [ -d "$d" ] && [ "$d" -nt "$f" ] && continue
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$f" -d "$d"
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
done

# AARs that only the tests use (Robolectric's androidx.test) go to the test classes.
for f in "$T"/aar-test-files/*.aar; do
  [ -f "$f" ] && unzip -p "$f" classes.jar > "$T/test-aar.jar" && unzip -qo "$T/test-aar.jar" -d "$T/test-classes"
done
rm -f "$T/test-aar.jar"

# Library packages whose code reads its own R, then this project's packages.
PACKAGES="androidx.appcompat androidx.appcompat.resources androidx.core androidx.fragment androidx.cardview
androidx.coordinatorlayout androidx.transition androidx.recyclerview androidx.databinding.library
com.google.android.material com.bumptech.glide com.blankj.utilcode com.sensorsdata.analytics.android.sdk
xyz.doikki.videoplayer com.obraren.antiaddictionsdk com.quavafen.web"
RES=(-S src/main/res)
for d in "$T"/aar/*/res; do
  [ -d "$d" ] && RES+=(-S "$d")
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" \
  --extra-packages "$(echo $PACKAGES | tr ' ' ':')" \
  -F "$T/resources.ap_"
# The assets go into the apk with jar, not aapt: aapt refuses names outside ASCII, and the game's
# level assets are named by their subject (成语, 数学, ...). Robolectric reads them from the apk.
rm -rf "$T/apk-assets" && mkdir -p "$T/apk-assets" && cp -r src/main/assets "$T/apk-assets/assets"
jar uf "$T/resources.ap_" -C "$T/apk-assets" assets

ABS=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$ABS/$T/resources.ap_
android_merged_manifest=$ABS/src/main/AndroidManifest.xml
android_merged_assets=$ABS/src/main/assets
android_custom_package=com.quavafen.link
PROPS
