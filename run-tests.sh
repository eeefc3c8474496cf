#!/usr/bin/env bash
# Build and test the app: installs Debian's aapt and android-framework-res when they are
# missing, then runs Maven. Extra arguments go to Maven, e.g.  ./run-tests.sh -Dtest=ResourcesTest
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi
exec mvn -B -ntp test "$@"
