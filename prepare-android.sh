#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs that copy-dependencies left in target/aar,
# puts their classes into target/classes (test-only AARs into target/test-aar-classes), and runs aapt
# over the app's res and the AARs' res to make R.java and target/app.apk (resources, manifest and
# assets, read by Robolectric through test_config.properties).
set -euo pipefail
target=$1 framework=$2
res=(-S src/main/res) packages=()
for scope in main test; do
  classes=$target/classes
  [ $scope = test ] && classes=$target/test-aar-classes
  mkdir -p "$classes"
  for aar in "$target"/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    if [ $scope = main ] && [ -n "$(find "$dir/res" -type f 2>/dev/null)" ]; then
      res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
  done
done
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I "$framework" -J "$target/generated-sources/r" -F "$target/app.apk"
