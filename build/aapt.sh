#!/bin/bash
# Compiles the app's resources with those of every unpacked AAR: R.java for each package, and the resource apk Robolectric loads.
# $1: the build directory (Maven's project.build.directory), target/ by default.
set -e
cd "$(dirname "$0")/.."
t=${1:-target}
for f in "$t"/aar-files/*.aar; do d=$t/aars/$(basename "$f" .aar); mkdir -p "$d"; unzip -qo "$f" -d "$d"; done
res=(-S src/main/res); pk=()
for d in "$t"/aars/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pk+=("$p")
done
mkdir -p "$t"/generated-sources/r "$t"/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t"/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pk[*]}")" -F "$t"/resources.ap_
