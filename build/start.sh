#!/bin/bash
# Starts the app: builds it, starts the backend stand-in (stubs/server) and lets Robolectric, the
# app's host here, launch the launcher activity. Prints what each screen shows and saves screenshots
# to target/start-*.png.
set -e
cd "$(dirname "$0")/.."
build/setup.sh
# the phone's location (the AMap location stand-in reads it): near 滨江大学
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dwhistle.location=30.2112,120.2105 "$@"
