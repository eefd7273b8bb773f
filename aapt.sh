#!/usr/bin/env bash
# Build step (run by the pom): Debian's aapt compiles src/main/res and the AARs' res/ against
# framework-res.apk into the R classes and the resource apk that Robolectric reads, and the AARs'
# classes.jar are unpacked onto the class path (target/classes).
set -e
aar=$1; out=$2
mkdir -p "$out/generated-sources/r" "$out/classes"
res=(); pkgs=(com.bririnex.homeland com.kwad.sdk com.qq.e com.rich.oauth)
for a in "$aar"/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -qo "$a")
  if [ -f "$d/classes.jar" ]; then (cd "$out/classes" && unzip -qo "$d/classes.jar" -x 'META-INF/*' 2>/dev/null || true); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # Debian's aapt predates the <id> tag: write it as <item type="id">
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  --custom-package com.acngmhzc.gp --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
