#!/usr/bin/env bash
# Unpacks the AAR and apklib dependencies that Maven copied to target/aars, puts their classes into
# target/classes, and links the app's res/ with theirs through aapt into R.java files and a resource table.
# Robolectric finds that table through com/android/tools/test_config.properties on the test class path.
set -euo pipefail
framework="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
target="$base/target"
manifest="$base/src/main/AndroidManifest.xml"
work="$target/aars/unpacked"
rm -rf "$work" "$target/generated-sources/r" "$target/generated-sources/vpi"
mkdir -p "$work" "$target/classes" "$target/generated-sources/r" "$target/generated-sources/vpi"

res_args=(-S "$base/src/main/res")
packages="com.calvero.voyage"
for lib in "$target"/aars/*.aar "$target"/aars/*.apklib; do
  [ -e "$lib" ] || continue
  dir="$work/$(basename "$lib")"
  unzip -q -o "$lib" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$target/classes"
  fi
  for jar in "$dir"/libs/*.jar; do
    [ -e "$jar" ] && [[ "$lib" == *.aar ]] && unzip -q -o "$jar" -d "$target/classes"
  done
  if [[ "$lib" == *.apklib ]]; then
    mkdir -p "$target/generated-sources/vpi/com/viewpagerindicator"
    cp "$dir"/src/com/viewpagerindicator/{PageIndicator,CirclePageIndicator}.java "$target/generated-sources/vpi/com/viewpagerindicator/"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$target/generated-sources/r" -M "$manifest" "${res_args[@]}" \
  -I "$framework" --extra-packages "$packages" -F "$target/resources.ap_"

config="$target/test-classes/com/android/tools"
mkdir -p "$config"
{
  echo "android_merged_manifest=$manifest"
  echo "android_resource_apk=$target/resources.ap_"
  echo "android_custom_package=com.calvero.voyage.photopia"
} > "$config/test_config.properties"
