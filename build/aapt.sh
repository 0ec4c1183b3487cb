#!/usr/bin/env bash
# Called by maven-antrun-plugin from the project dir:  bash build/aapt.sh <java.home>
#  1. unpacks every AAR copied by maven-dependency-plugin and puts its classes.jar on the class path
#     (target/aar/main -> target/classes, target/aar/test -> target/test-classes)
#  2. compiles src/main/res + all AAR res/ with Debian's aapt against API 29 framework-res
#     into target/app-res.apk (what Robolectric loads: android_resource_apk)
#  3. generates R.java (same ids) for com.cyrilio.commonlibrary and every AAR package,
#     but NOT for the manifest package com.evvario.neetpapers (its R.java is hand-written).
#  4. packs src/main/assets plus Font Awesome's css and webfonts (font-awesome/) from the webjar.
set -euo pipefail
JAR="$1/bin/jar"
T="$PWD/target"
GEN="$T/generated-sources/aapt"
rm -rf "$GEN" && mkdir -p "$GEN" "$T/classes" "$T/test-classes"

unaar() { # <dir with *.aar copied by maven-dependency-plugin> <classes destination>
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    local d="${f%.aar}"
    rm -rf "$d" && mkdir -p "$d" && (cd "$d" && "$JAR" xf "$f")
    if [ -f "$d/classes.jar" ]; then (cd "$2" && "$JAR" xf "$d/classes.jar"); fi
  done
}
unaar "$T/aar/main" "$T/classes"
unaar "$T/aar/test" "$T/test-classes"

# aapt2 shorthand <id name="x"/> (lifecycle, savedstate AARs) is unknown to aapt v1
{ grep -rlZ --include='*.xml' '<id ' "$T"/aar/main/*/res/values* 2>/dev/null || true; } \
  | xargs -0r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'

rm -rf "$T/assets" && mkdir -p "$T/assets/font-awesome" && cp -r src/main/assets/. "$T/assets/"
for f in "$T"/webjars/font-awesome-*.jar; do
  (cd "$T/assets/font-awesome" && "$JAR" xf "$f" && mv META-INF/resources/webjars/font-awesome/*/css META-INF/resources/webjars/font-awesome/*/webfonts . && rm -rf META-INF)
done

res=(-S src/main/res)
pkgs=()
for aar in "$T"/aar/main/*/; do
  if [ -d "$aar/res" ]; then res+=(-S "$aar/res"); fi
  pkgs+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | grep . | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" \
  -A "$T/assets" \
  -F "$T/app-res.apk" -J "$GEN" \
  --custom-package com.cyrilio.commonlibrary \
  --extra-packages "$extra"
