#!/usr/bin/env bash
# Build step (Maven's generate-sources): unpacks the AAR dependencies that copy-dependencies put in
# target/aars (their classes into target/classes, their res/ beside), then runs aapt once over the
# app's and the libraries' resources: R for icg.android.start and for each library package the code
# uses, and the binary resources target/resources.ap_ that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/../.."

# R packages the code imports besides the app's own and the AARs'
CODE_R_PACKAGES="com.solralio.payment_sdk"
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk

out=target
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/aar"
res=()
pkgs=()
for aar in "$out"/aars/*.aar; do
  dir="$out/aar/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
      unzip -qqo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*'
    fi
    # this aapt cannot read <id name="x"/> in values, nor a framework attribute given a format again
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec \
        sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]+)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

extra="$CODE_R_PACKAGES"
for p in "${pkgs[@]}"; do
  extra="$extra:$p"
done

aapt package -f -m --auto-add-overlay \
  --extra-packages "$extra" \
  -J "$out/generated-sources/r" \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" \
  -A src/main/assets \
  -I "$FRAMEWORK_RES" \
  -F "$out/resources.ap_"
