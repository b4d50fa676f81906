#!/usr/bin/env bash
# Run by Maven in generate-sources (exec-maven-plugin). Makes what the Android Gradle plugin would make:
#  1. the AARs' classes on the class path (main AARs into target/classes, test-only ones into target/test-classes);
#  2. the resources linked with Debian's aapt2 into target/resources.ap_, the libraries' R classes into
#     target/generated-sources/r, the given R.java's ids kept and checked;
#  3. target/src: the source tree less the files pom.xml leaves out (property build.excluded);
#  4. the test config Robolectric reads (com/android/tools/test_config.properties).
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
excluded=${1:-}
fw=/usr/share/android-framework-res/framework-res.apk
pkg=be.dralalin.gears3k

# 1. AAR classes, once per set of AARs
mkdir -p "$t/classes" "$t/test-classes" "$t/aar-x"
stamp=$t/aar-x/.done
list=$( (ls "$t/aars/main"; ls "$t/aars/all") | md5sum | cut -d' ' -f1)
if [ ! -f "$stamp" ] || [ "$(cat "$stamp")" != "$list" ]; then
  rm -rf "$t/aar-x"; mkdir -p "$t/aar-x"
  for aar in "$t"/aars/all/*.aar; do
    name=$(basename "$aar" .aar); dir=$t/aar-x/$name
    mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    if [ -f "$t/aars/main/$name.aar" ]; then out=$t/classes; else out=$t/test-classes; fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/MANIFEST.MF' 'module-info.class' '*/module-info.class' 'META-INF/versions/*/module-info.class'
    done
    # libraries' resources, compiled once (main AARs only)
    if [ -f "$t/aars/main/$name.aar" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i '/android:lStar/d' {} +
      aapt2 compile --dir "$dir/res" -o "$dir/res.zip"
    fi
  done
  echo "$list" > "$stamp"
fi

# 2. Resources: the app's, linked over the libraries'
rm -rf "$t/generated-sources/r" "$t/app-res.zip"; mkdir -p "$t/generated-sources/r"
aapt2 compile --dir "$base/src/main/res" -o "$t/app-res.zip"
ids=$t/stable-ids.txt; : > "$ids"
python3 - "$base/src/main/java/be/dralalin/gears3k/R.java" "$ids" "$pkg" <<'PY'
import re, sys
src, out, pkg = sys.argv[1:]
typ = None; rows = []
for line in open(src):
    m = re.search(r'class (\w+) \{', line)
    if m and m.group(1) != 'R': typ = m.group(1)
    m = re.search(r'int (\w+)=(0x[0-9a-f]+);', line)
    if m and typ:
        name = m.group(1).replace('_', '.') if typ == 'style' else m.group(1)
        rows.append(f"{pkg}:{typ}/{name} = {m.group(2)}")
open(out, 'w').write("\n".join(rows) + "\n")
PY
libs=(); extra=()
for dir in "$t"/aar-x/*/; do
  [ -f "$t/aars/main/$(basename "$dir").aar" ] || continue
  [ -f "$dir/res.zip" ] && libs+=(-R "$dir/res.zip")
  if [ -s "$dir/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && extra+=("$p")
  fi
done
# Debian's framework-res.apk is API 29: it lacks android:dataExtractionRules (API 31), so that link reads a copy without it.
sed '/android:dataExtractionRules/d' "$base/src/main/AndroidManifest.xml" > "$t/AndroidManifest-link.xml"
aapt2 link -I "$fw" --manifest "$t/AndroidManifest-link.xml" --min-sdk-version 26 --target-sdk-version 35 \
  --auto-add-overlay "${libs[@]}" -R "$t/app-res.zip" --stable-ids "$ids" \
  --java "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${extra[*]}")" \
  --output-text-symbols "$t/R.txt" -o "$t/resources.ap_"
rm -f "$t/generated-sources/r/be/dralalin/gears3k/R.java"   # the given R.java stands
while read -r line; do
  res=${line#"$pkg:"}; typ=${res%%/*}; rest=${res#*/}; name=${rest%% *}; id=${line##* }
  grep -q "^int $typ ${name//./_} $id\$" "$t/R.txt" || { echo "R.java id differs after linking: $line" >&2; exit 1; }
done < "$ids"

# 3. The source tree less the files left out
rm -rf "$t/src"; mkdir -p "$t/src"
cp -rs "$base/src/main/java/." "$t/src/"
for f in $excluded; do rm -rf "${t:?}/src/be/dralalin/gears3k/$f"; done

# 4. Robolectric's test config
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$pkg
PROPS
