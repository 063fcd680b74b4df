#!/bin/bash
# Starts the app: builds it, starts the backend stand-in (stubs/server) and lets Robolectric, the
# app's host here, launch the launcher activity. Prints what each screen shows and saves screenshots
# to target/start-*.png.
set -e
cd "$(dirname "$0")/.."
build/setup.sh
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "$@"
