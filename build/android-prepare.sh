#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into the class output, res for aapt) and makes R.java
# for the app and for every library package with resources, plus the resource apk Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
APP=001_app/src/main; mkdir -p $APP/assets
rm -rf $T/aar-res && mkdir -p $T/aar-res $T/classes $T/test-classes $T/generated-sources/r
PKGS=()
for a in $T/aar/*.aar; do
  n=$(basename "$a" .aar)
  unzip -q -o "$a" 'res/*' AndroidManifest.xml -d $T/aar-res/$n 2>/dev/null || true
  out=$T/classes; case $n in androidx.test*) out=$T/test-classes;; esac
  unzip -q -o "$a" classes.jar -d $T/aar-res/$n 2>/dev/null && unzip -q -o $T/aar-res/$n/classes.jar -d $out -x 'META-INF/*'
  if [ -d $T/aar-res/$n/res ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar-res/$n/AndroidManifest.xml | head -1)")
  else rm -rf $T/aar-res/$n; fi
done
RES=(); for d in $T/aar-res/*/res; do RES+=(-S "$d"); done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M $APP/AndroidManifest.xml -S $APP/res "${RES[@]}" \
  -A $APP/assets -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$EXTRA" -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/$APP/AndroidManifest.xml
android_merged_assets=$PWD/$APP/assets
android_custom_package=id.pelteto.clone.app
P
