#!/usr/bin/env bash
# Run by Maven (generate-sources) from the project root, after the AARs are copied to
# target/aar-files. Unpacks each AAR into target/aar/<artifact>, puts its classes into
# target/classes (on both the compile and the test class path), links the app's resources with
# the AARs' through aapt, which writes R for the app and for every AAR package whose R.txt is not
# empty, and tells Robolectric where the linked app is.
set -euo pipefail
framework_res=${1:-/usr/share/android-framework-res/framework-res.apk}
gen=target/generated-sources/r
mkdir -p $gen target/classes target/assets target/test-classes/com/android/tools

for file in target/aar-files/*.aar; do
  dir=target/aar/$(basename "$file" .aar)
  rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "../../../$file")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then (cd target/classes && jar xf "../../$jar" && rm -rf META-INF); fi
  done
done

resources=(-S src/main/res)
packages=()
for dir in target/aar/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then resources+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${resources[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -I "$framework_res" -J $gen -F target/resources.ap_

base=$(pwd)
printf '%s\n' \
  "android_merged_manifest=$base/src/main/AndroidManifest.xml" \
  "android_merged_resources=$base/src/main/res" \
  "android_merged_assets=$base/target/assets" \
  "android_resource_apk=$base/target/resources.ap_" \
  "android_custom_package=equation.system.solver" \
  > target/test-classes/com/android/tools/test_config.properties
