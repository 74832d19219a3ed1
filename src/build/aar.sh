#!/bin/bash
# Unpack the AARs listed by dependency:list (target/aar-list.txt), put their classes on the class path,
# compile app + library resources with aapt v1, write Robolectric's test_config.properties.
# usage: aar.sh BASEDIR APP_PACKAGE [RES_FILTER.py]
set -euo pipefail
B=$1; PKG=$2; FILTER=${3:-}; T=$B/target
FW=/usr/share/android-framework-res/framework-res.apk
A=$T/aar; GEN=$T/generated-sources/aapt; TCFG=$T/generated-test-resources/com/android/tools
rm -rf "$A" "$GEN" "$T/staged-src"; mkdir -p "$A" "$GEN" "$TCFG" "$T/classes" "$T/test-classes"
PKGS=(); SARGS=()
# lines: "   group:artifact:aar:version:scope:/abs/path.aar[ -- module ...]", in resolution order
while read -r coord _; do
  IFS=: read -r g a type v scope path <<<"$coord"
  [ "$type" = aar ] || continue
  d=$A/$a-$v; mkdir -p "$d"; unzip -qo "$path" -d "$d"
  if [ "$scope" = test ]; then dest=$T/test-classes; else dest=$T/classes; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
  done
  [ "$scope" = test ] && continue          # androidx.test:monitor etc.: classes only
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    if [ -n "$FILTER" ]; then python3 "$FILTER" "$d/res"; fi
    SARGS+=(-S "$d/res")
  fi
done < <(grep ':aar:' "$T/aar-list.txt")
# R classes the code imports for its own parts, beside the app's
PKGS+=(com.galmebex.tools.snslogin com.radaee.viewlib)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSETS=$B/src/main/assets; [ -d "$ASSETS" ] || { ASSETS=$T/assets; mkdir -p "$ASSETS"; }
aapt package -f -m --auto-add-overlay --extra-packages "$EXTRA" \
  -J "$GEN" -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${SARGS[@]}" -A "$ASSETS" \
  -I "$FW" -F "$T/resources.ap_"
cat > "$TCFG/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=$PKG
P
echo "aapt: ${#PKGS[@]} R packages, $(( ${#SARGS[@]} / 2 )) AAR res dirs"
