#!/bin/bash
# Build step for Maven (antrun): unpacks the AARs' classes onto the class paths and runs
# Debian's aapt to make R and the resources apk that Robolectric loads.
# Usage: android.sh <target dir> <framework-res.apk>
set -e
T="$1"; FRAMEWORK="$2"; BASE="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$T/classes" "$T/test-classes" "$T/aar" "$T/generated-sources/r"
RES_ARGS=(); PACKAGES=()
for scope in main test; do
  [ "$scope" = main ] && OUT="$T/classes" || OUT="$T/test-classes"
  for aar in $(find "$T/aars/$scope" -name '*.aar' 2>/dev/null | sort); do
    name="$(dirname "${aar#$T/aars/$scope/}" | tr / .)"
    dir="$T/aar/$name"
    if [ ! -d "$dir" ]; then
      unzip -qo "$aar" -d "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$OUT" -x 'META-INF/*' || [ $? -eq 11 ]; fi
      done
    fi
    if [ "$scope" = main ]; then
      [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && RES_ARGS+=(-S "$dir/res")
      pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
      [ -n "$pkg" ] && [ -d "$dir/res" ] && PACKAGES+=("$pkg")
    fi
  done
done
[ -f "$BASE/src/main/AndroidManifest.xml" ] || exit 0
EXTRA="$(printf '%s\n' "${PACKAGES[@]}" | sort -u | paste -sd:)"
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" -J "$T/generated-sources/r" \
  --extra-packages "$EXTRA" -F "$T/resources.ap_"
