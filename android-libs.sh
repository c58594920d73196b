#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in
# target/aar, lists their jars for the class paths, and has Debian's aapt make the app's R,
# an R for every library package (that library's symbols with the app's ids) and
# target/resources.ap_, the resource package that Robolectric loads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
aars=$target/aar
rdir=$target/generated-sources/r
mkdir -p "$rdir"
: > "$aars/jars.txt"
res_args=()
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    [ -d "$dir" ] || unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && echo "$jar" >> "$aars/jars.txt"
    done
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$rdir" --output-text-symbols "$aars" -F "$target/resources.ap_"

# One R class per library package, holding the symbols of that library's R.txt with the app's values.
for dir in "$aars"/*/; do
    [ -s "$dir/R.txt" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    out=$rdir/${pkg//.//}/R.java
    mkdir -p "$(dirname "$out")"
    awk -v pkg="$pkg" '
        FNR == NR { key = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[key] = v; typ[key] = $1; next }
        { key = $2 " " $3; if (!(key in val) || seen[key]++) next; cls[$2] = cls[$2] "    public static " typ[key] " " $3 " = " (typ[key] == "int[]" ? "new int[]" : "") val[key] ";\n" }
        END { printf "package %s;\n\npublic final class R {\n", pkg
              for (c in cls) printf "  public static final class %s {\n%s  }\n", c, cls[c]
              print "}" }
    ' "$aars/R.txt" "$dir/R.txt" > "$out"
done
