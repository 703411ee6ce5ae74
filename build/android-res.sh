#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources): unpacks the AARs that copy-dependencies put in target/aar and
# target/aar-test, puts their classes on the class path (target/classes, target/test-classes), and runs
# Debian's aapt over the app's res and the AARs' res to make R (target/generated-sources/r) and target/resources.ap_.
set -euo pipefail
shopt -s nullglob
base=${1:-$(pwd)}
t="$base/target"
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/fw-stub/res/values"
rm -rf "$t/aars" "$t/generated-sources/r"/* "$t/kotlin-src"
mkdir -p "$t/aars"

explode() { # aar, classes output dir
  local aar=$1 out=$2 dir="$t/aars/$(basename "$1" .aar)"
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'
  # Kotlin finds the AARs' top-level functions (koin viewModel, viewModelScope) through their module files.
  [ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" 'META-INF/*.kotlin_module' -d "$out" 2>/dev/null || true; }
  for j in "$dir"/libs/*.jar; do unzip -qo "$j" -d "$out" -x 'META-INF/*'; done
  true
}
for a in "$t"/aar/*.aar; do explode "$a" "$t/classes"; done
for a in "$t"/aar-test/*.aar; do
  [ -f "$t/aar/$(basename "$a")" ] || explode "$a" "$t/test-classes"
done

# Text fixes aapt v1 needs in the AARs' resources (exploded copies only).
for d in "$t"/aars/*/res; do
  rm -rf "$d"/*-v3[0-9] "$d"/*-v3[0-9]-* 2>/dev/null || true
  for f in "$d"/values*/*.xml; do
    sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g;
      s#(<attr[^>]*name="android:[^"]*")\s+format="[^"]*"#\1#g; s#<attr\s+format="[^"]*"\s+(name="android:[^"]*")#<attr \1#g;
      s#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' "$f"
    grep -q '<macro ' "$f" || continue
    rules=$(sed -nE 's#.*<macro name="([^"]*)">([^<]*)</macro>.*#s|@macro/\1"|\2"|g;#p' "$f")
    find "$d" -name '*.xml' -exec sed -i -e "$rules" {} +
    sed -i '/<macro /d' "$f"
  done
  for f in "$d"/layout*/*.xml; do sed -i 's#"@id/#"@+id/#g' "$f"; done
done

# android:lStar for androidx.core >= 1.7 (framework-res here is API 29).
cat > "$t/fw-stub/AndroidManifest.xml" <<'EOF'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
EOF
cat > "$t/fw-stub/res/values/attrs.xml" <<'EOF'
<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>
EOF
aapt package -f -x -M "$t/fw-stub/AndroidManifest.xml" -S "$t/fw-stub/res" -F "$t/fw-stub/stub.apk" 2>/dev/null

res=() pkgs=()
for d in "$t"/aars/*; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    p=$(sed -nE 's/.*package="([^"]*)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$( (IFS=:; echo "${pkgs[*]}") )
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I "$fw" -I "$t/fw-stub/stub.apk" \
  -J "$t/generated-sources/r" --custom-package com.lxbc.friendship.photo --extra-packages "$extra" \
  -F "$t/resources.ap_" 2> >(grep -v 'entry count inconsistent\|^$' >&2)
