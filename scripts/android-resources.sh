#!/usr/bin/env bash
# Called by pom.xml in generate-sources. Maven puts no AAR on a class path, so: unzip each AAR
# that the build resolved, expand its classes into target/classes, and let Debian's aapt (v1)
# make the resource apk and the R classes of the app and of every AAR.
# Usage: android-resources.sh <dependency list file> <output dir> <classes dir> <framework-res.apk>
set -euo pipefail
list=$1 out=$2 classes=$3 framework=$4
rm -rf "$out/aar" "$out/r"
mkdir -p "$out/aar" "$out/r" "$classes"
res_args=() packages=()
while read -r file; do
  case "$file" in *.aar) ;; *) continue ;; esac
  dir="$out/aar/$(basename "$file" .aar)"
  unzip -qo "$file" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes" -x 'META-INF/*'; fi
  done
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done < "$list"
extra=$(IFS=:; echo "${packages[*]}")
# The app's assets (src/main/assets) go into the resource apk, where getAssets() finds them.
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -J "$out/r" -F "$out/resources.apk" -S src/main/res "${res_args[@]}" "${assets[@]}" --extra-packages "$extra"
