#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar/<scope>: their classes go to target/classes
# (compile) or target/test-classes (test); then aapt makes R for the app and every compile AAR's
# package, and the resource package that Robolectric reads through test_config.properties.
# Usage: resources.sh <project dir> <build dir> <framework-res.apk>
set -e
base=$1; target=$2; framework=$3
cd "$target"
mkdir -p exploded classes test-classes/com/android/tools generated-sources/r
res=(); pkgs=()
for scope in compile test; do
  out=classes; [ $scope = test ] && out=test-classes
  for aar in aar/$scope/*.aar; do
    dir=exploded/$(basename "$aar" .aar)
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $out -x 'META-INF/*'
    done
    if [ $scope = compile ]; then
      [ -d "$dir/res" ] && res+=(-S "$dir/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
  -I "$framework" -J generated-sources/r -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.miralio.trackiesNew\n' \
  "$base/src/main/AndroidManifest.xml" "$target/resources.ap_" > test-classes/com/android/tools/test_config.properties
