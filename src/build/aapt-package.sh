#!/bin/sh
# 1. Unpacks every AAR copied by maven-dependency-plugin (AAR_FILES/{main,test}/*.aar)
#    into AARS/{main,test}/<groupId>.<artifactId>/.
# 2. Runs Debian's aapt (v1) over the app's res/ plus the res/ of every compile-scope AAR:
#    R.java for the app package AND for every library package whose AAR has a non-empty
#    R.txt (--extra-packages; all copies carry the same ids), and the binary resources.ap_
#    that Robolectric loads (test_config.properties: android_resource_apk).
#    The project's former library modules (OWN_PACKAGES, colon-separated) get their R with the same
#    ids, and each of R2_PACKAGES an R2 (ButterKnife's library-module copy of R) made from that R.
#    The app's assets (ASSETS_DIR, when it exists) and the AARs' are packed into RESOURCES_AP_ too.
#
# usage: aapt-package.sh AAPT FRAMEWORK_RES_APK MANIFEST APP_RES_DIR AAR_FILES AARS R_JAVA_OUT RESOURCES_AP_ OWN_PACKAGES R2_PACKAGES [ASSETS_DIR]
set -eu
AAPT=$1 FRAMEWORK=$2 MANIFEST=$3 APP_RES=$4 AAR_FILES=$5 AARS=$6 RDIR=$7 APOUT=$8 OWN=$9
shift 9
R2_PACKAGES=$1 ASSETS=${2:-}

extract() { # archive destdir
  rm -rf "$2"; mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then
    unzip -qo "$1" -d "$2"
  else # slower (one JVM per AAR), but every JDK has it
    case $1 in /*) src=$1 ;; *) src=$PWD/$1 ;; esac
    (cd "$2" && jar xf "$src")
  fi
}

rm -rf "$AARS"
for scope in main test; do
  for aar in "$AAR_FILES/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    extract "$aar" "$AARS/$scope/$name"
  done
done

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n 1)

# -S order = precedence: the first directory that defines a resource wins.
# App first, then the libraries (sorted by directory name = groupId.artifactId).
set -- -S "$APP_RES"
extra=""
for dir in "$AARS"/main/*/; do
  [ -d "$dir" ] || continue
  dir=${dir%/}
  [ -d "$dir/res" ] && set -- "$@" -S "$dir/res"
  # and their assets, as the Android build merges them (libphonenumber's metadata)
  [ -d "$dir/assets" ] && set -- "$@" -A "$dir/assets"
  # a library only references its own R class if its R.txt lists symbols
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ]; then
      case ":$extra:" in *":$pkg:"*) ;; *) extra="$extra:$pkg" ;; esac
    fi
  fi
done
extra=${extra#:}:$OWN

# written aside and swapped in on success, so that a failed run leaves the last R in place
rm -rf "$RDIR.new"
mkdir -p "$RDIR.new" "$(dirname "$APOUT")"
[ -n "$extra" ] && set -- "$@" --extra-packages "$extra"
[ -n "$ASSETS" ] && [ -d "$ASSETS" ] && set -- "$@" -A "$ASSETS"
echo "aapt: app package $app_pkg; extra R packages: $extra"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK" \
  -J "$RDIR.new" \
  -F "$APOUT" \
  "$@"

for pkg in $(echo "$R2_PACKAGES" | tr ':' ' '); do
  dir=$RDIR.new/$(echo "$pkg" | tr '.' '/')
  sed 's/public final class R {/public final class R2 {/' "$dir/R.java" > "$dir/R2.java"
done
rm -rf "$RDIR"
mv "$RDIR.new" "$RDIR"
