#!/usr/bin/env bash
# Run by Maven at generate-sources: puts the AARs' classes on the class path and makes
# com.fenvabex.R, the AARs' R classes and the resource APK that Robolectric reads.
set -euo pipefail
exec </dev/null
cd "$(dirname "$0")"
T=target
rm -rf $T/aar-unpacked $T/aar-test-classes $T/generated-sources/aapt $T/generated-test-resources
mkdir -p $T/classes $T/aar-test-classes $T/generated-sources/aapt $T/generated-test-resources/com/android/tools
res=() packages=()
for scope in main test; do
  for aar in $T/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ $scope = test ] && [ -e $T/aar/main/$name.aar ] && continue
    dir=$T/aar-unpacked/$name
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    out=$T/classes; [ $scope = test ] && out=$T/aar-test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
    done
    [ $scope = test ] && continue
    if [ -d "$dir/res" ]; then
      # aapt1 rejects the <id name="x"/> shorthand.
      find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
      res+=(-S "$dir/res")
    fi
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  done
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/aapt \
  --custom-package com.fenvabex --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $T/app-resources.ap_
cat > $T/generated-test-resources/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app-resources.ap_
android_custom_package=com.fenvabex
PROPS
