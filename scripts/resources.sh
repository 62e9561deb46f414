#!/bin/bash
# Build step (generate-sources): unpacks the AAR dependencies that Maven copied to target/aar,
# puts their classes on the class path (target/classes) and compiles the app's and the
# libraries' resources with Debian's aapt into target/resources.ap_ and R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/aapt
args=() packages=()
for aar in $T/aar/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes -x 'META-INF/*'
    done
    touch "$dir"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# the app's resources, with values/public.xml pinning each defined resource to its id in R.java
rm -rf $T/app-res; cp -r src/main/res $T/app-res
java scripts/PublicXml.java src/main/java/com/zallenix/eshopapp/R.java $T/app-res
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S $T/app-res "${args[@]}" \
  -A src/main/assets -I $FRAMEWORK --extra-packages "$extra" \
  -J $T/generated-sources/aapt -F $T/resources.ap_
# the app's own R is src/main/java/.../R.java, whose ids the pins above keep
rm -f $T/generated-sources/aapt/com/zallenix/eshopapp/R.java
