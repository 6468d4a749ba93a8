#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks each AAR dependency (classes into target/classes, the
# test-only ones into target/test-classes), then has aapt make R.java and target/resources.ap_ from
# src/main/res and the libraries' res.
set -euo pipefail
base=$1; framework=$2; target=$base/target; aars=$target/aars; gen=$target/generated-sources/r
rm -rf "$aars" "$gen"; mkdir -p "$aars" "$gen" "$target/classes" "$target/test-classes"
res=(); pkgs=(); n=0

unpack() { # $1: the AAR, $2: where its classes go
    n=$((n + 1)); local d=$aars/$n-$(basename "$1" .aar)
    unzip -qo "$1" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -f "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    return 0
}

main=$(tr ':' '\n' < "$target/aars-main.txt")
while IFS= read -r aar; do [ -n "$aar" ] && unpack "$aar" "$target/classes"; done <<< "$main"
while IFS= read -r aar; do
    [ -n "$aar" ] && ! grep -qxF "$aar" <<< "$main" && unpack "$aar" "$target/test-classes"
done < <(tr ':' '\n' < "$target/aars-test.txt")

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" -J "$gen" \
    --extra-packages "$extra" -F "$target/resources.ap_"
