#!/usr/bin/env bash
# Starts the app: the city server stand-in, then MainActivity under Robolectric (the host here), which saves a
# picture of the screen it shows to target/screen-home.png.
set -uo pipefail
cd "$(dirname "$0")/.."
bash scripts/with-server.sh mvn -B -q test -Dtest=MainActivityTest -Dsurefire.failIfNoSpecifiedTests=false \
  && echo "screen saved: target/screen-home.png"
