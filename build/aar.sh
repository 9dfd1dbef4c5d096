#!/usr/bin/env bash
# Unpacks the .aar libraries that maven-dependency-plugin copied into target/aars:
# their classes.jar and libs/*.jar go into target/classes, their res/ is merged with
# the app's by Debian's aapt, which writes R for every package and the resource
# package that Robolectric reads (target/test-classes/com/android/tools/test_config.properties).
set -euo pipefail
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES=(-S src/main/res)
PKGS=()
for aar in $T/aars/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
  done
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay ${EXTRA:+--extra-packages "$EXTRA"} \
  -M src/main/AndroidManifest.xml "${RES[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) -I $FW \
  -J $T/generated-sources/r -F $T/ubtechedu.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/ubtechedu.ap_
android_custom_package=com.alderen.ubtechedu
P
