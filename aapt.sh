#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources), after maven-dependency-plugin has copied
# the AAR files to target/aar (compile/runtime scope) and target/aar-test (test scope).
#  1. unpacks each AAR and unzips its classes.jar (and libs/*.jar) into target/classes, resp.
#     target/test-classes, so that javac and surefire see them;
#  2. runs Debian's aapt over the app's res/ and every AAR's res/: R.java for the app package and
#     for each AAR package into target/generated-sources/r, and the resource apk target/resources.ap_
#     that Robolectric loads;
#  3. writes target/test-classes/com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
T="${1:-target}"
FW=/usr/share/android-framework-res/framework-res.apk
MANIFEST=src/main/AndroidManifest.xml

unpack() {   # $1 = .aar file, $2 = class output folder
  local a="${1%.aar}"
  rm -rf "$a"; unzip -q "$1" -d "$a"; mkdir -p "$2"
  for j in "$a"/classes.jar "$a"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
  done
}

res=(-S src/main/res)   # the app's own res first: the first -S wins
pkgs=()
for f in "$T"/aar/*.aar; do
  unpack "$f" "$T/classes"
  a="${f%.aar}"
  if [ -d "$a/res" ]; then res+=(-S "$a/res"); fi
  # an AAR with a non-empty R.txt has classes that read <its package>.R at run time
  if [ -s "$a/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a/AndroidManifest.xml" | head -1)")
  fi
done
for f in "$T"/aar-test/*.aar; do
  if [ -f "$f" ]; then unpack "$f" "$T/test-classes"; fi
done

assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi

rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FW" "${res[@]}" "${assets[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
TA=$(cd "$T" && pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$TA/resources.ap_
PROPS
