#!/usr/bin/env bash
# Builds the stand-ins for the app's native libraries (stubs/native/*.c) into <build dir>/native,
# the java.library.path of the tests and the start. Usage: native.sh <basedir> <build dir> <java.home>
set -euo pipefail
BASE=$1 OUT=$2/native JH=$3
mkdir -p "$OUT"
for c in "$BASE"/stubs/native/*.c; do
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$OUT/lib$(basename "$c" .c).so" "$c"
done
