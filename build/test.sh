#!/bin/bash
# Installs what the build needs, builds, and runs the tests.
set -e
cd "$(dirname "$0")/.."
build/setup.sh
mvn -B test "$@"
