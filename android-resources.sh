#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that it copied into target/aar (app) and
# target/aar-test (tests), and has Debian's aapt make R for the app and for each library.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
res=() pkgs=()
mkdir -p "$t/unpacked" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
for aar in "$t"/aar/*.aar "$t"/aar-test/*.aar; do
  d=$t/unpacked/$(basename "$aar" .aar)
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  out=$t/classes
  [[ $aar == */aar-test/* ]] && out=$t/test-classes
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/app.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=sytaren.sindhishayari
PROPS
