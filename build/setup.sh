#!/bin/bash
# Installs what the build needs beside Maven and the JDK: Debian's aapt and the framework resources it links against.
set -e
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
    $SUDO apt-get update -q
    $SUDO apt-get install -y -q aapt android-framework-res
fi
# gcc builds the native QR pre-processing library (src/main/cpp, see build/prepare.sh)
if ! command -v gcc >/dev/null; then
    SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
    $SUDO apt-get update -q
    $SUDO apt-get install -y -q gcc libc6-dev
fi
