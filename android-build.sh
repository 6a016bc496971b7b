#!/usr/bin/env bash
# The Android part of the build, run by Maven in generate-sources (pom.xml): puts the classes of the
# AARs that Maven copied into target/aars onto the class path (target/classes), and makes the
# resource table target/resources.ap_ and the libraries' R classes with Debian's aapt (README).
set -euo pipefail
T=target
rm -rf "$T/aar" "$T/ids-res" "$T/generated-sources/aapt"
mkdir -p "$T/aar" "$T/classes" "$T/ids-res/values" "$T/generated-sources/aapt"

res_args=()
packages=()
for aar in "$T"/aars/*.aar; do
    dir="$T/aar/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$T/classes"; fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 takes neither <id name="x"/> nor a format on an android: attribute it reuses.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]+)" ?/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
        res_args+=(-S "$dir/res")
        package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d '"' -f 2)
        # androidx.recyclerview's R is the checked-in one.
        if [ "$package" != androidx.recyclerview ]; then packages+=("$package"); fi
    fi
done

# Every @+id, and every pinned id, is declared before the layouts that use it are read.
{
    echo '<resources>'
    { grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res "$T"/aar/*/res | cut -d / -f 2
      grep -oE '<public type="id" name="[^"]+"' src/main/res/values/public.xml | cut -d '"' -f 4
    } | sort -u | sed -E 's#(.*)#    <item type="id" name="\1"/>#'
    echo '</resources>'
} > "$T/ids-res/values/ids.xml"

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res -S "$T/ids-res" "${res_args[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$T/generated-sources/aapt" -F "$T/resources.ap_"

# The app's R is the checked-in one; aapt's copy only checks that the pins in public.xml hold.
mv "$T/generated-sources/aapt/vn/zenvilio/aslkey/R.java" "$T/aapt-R.java"
ids() {
    awk '/class [A-Za-z_]+ *\{/ { match($0, /class [A-Za-z_]+/); c = substr($0, RSTART + 6, RLENGTH - 6) }
         c != "styleable" && / int [A-Za-z0-9_]+ ?= ?0x/ { s = $0; sub(/.* int /, "", s); sub(/;.*/, "", s); gsub(/ /, "", s); print c "." s }' "$@" | sort
}
differing=$(comm -23 <(ids src/main/java/vn/zenvilio/aslkey/R.java src/main/java/androidx/recyclerview/R.java) <(ids "$T/aapt-R.java"))
if [ -n "$differing" ]; then
    echo "These ids of the checked-in R classes are not the resource table's:" >&2
    echo "$differing" >&2
    exit 1
fi
