#!/bin/bash
# Called by Maven (generate-sources); see pom.xml.
# 1. unpacks the AARs that Maven copied into target/aar-files, and puts their classes of the unpacked AARs on the class path (target/classes)
# 2. copies src/main/java, less the files and folders named in build/left-out.txt, into target/src
# 3. runs Debian's aapt: R classes into target/generated-sources/r, resources into target/resources.ap_
# 4. builds the native QR pre-processing library (src/main/cpp) into target/native, which the test and
#    start runs name as java.library.path (pom.xml, surefire)
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/src $T/aars $T/generated-sources/r

for aar in $T/aar-files/*.aar; do
    d=$T/aars/$(basename "$aar" .aar)
    [ -d "$d" ] && continue
    unzip -qo "$aar" -d "$d"
    # Android 10's aapt knows <item type="id"> but not the newer <id> form
    [ -d "$d/res/values" ] && sed -i 's#<id name=#<item type="id" name=#' "$d"/res/values/*.xml
done
for jar in $T/aars/*/classes.jar $T/aars/*/libs/*.jar; do
    [ -f "$jar" ] || continue
    stamp=$T/classes/.aar-$(echo "$jar" | tr / _)
    [ "$stamp" -nt "$jar" ] && continue
    unzip -qo "$jar" -d $T/classes
    touch "$stamp"
done

# the source set: every file of src/main/java that is not left out
grep -vE '^\s*(#|$)' build/left-out.txt | sed 's/\s*#.*//' > $T/left-out.lst || true
python3 - <<'PY'
import os, shutil
src, dst = 'src/main/java', 'target/src'
out = [l.strip().rstrip('/') for l in open('target/left-out.lst') if l.strip()]
def left_out(rel):
    return any(rel == o or rel.startswith(o + '/') for o in out)
want = set()
for root, dirs, files in os.walk(src):
    for f in files:
        rel = os.path.relpath(os.path.join(root, f), src)
        if not left_out(rel):
            want.add(rel)
for root, dirs, files in os.walk(dst):
    for f in files:
        rel = os.path.relpath(os.path.join(root, f), dst)
        if rel not in want:
            os.remove(os.path.join(root, f))
for rel in want:
    s, d = os.path.join(src, rel), os.path.join(dst, rel)
    if not os.path.exists(d) or os.path.getmtime(s) > os.path.getmtime(d):
        os.makedirs(os.path.dirname(d), exist_ok=True)
        shutil.copy2(s, d)
PY

# resources: the app's own, then each AAR's
RES="-S src/main/res"
PKGS="com.prirarix.baselib:com.prirarix.calendar:com.hyphenate.easeui:com.fenvolix.school:com.prirarix.fileselector:cn.edu.chzu.ws"
for d in $T/aars/*; do
    [ -d "$d/res" ] && RES="$RES -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" 2>/dev/null | head -1)
    [ -n "$p" ] && PKGS="$PKGS:$p"
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml $RES $( [ -d src/main/assets ] && echo -A src/main/assets) \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$PKGS" \
    -J $T/generated-sources/r -F $T/resources.ap_

# the native library ScanResultPreProcess loads: the machine's gcc against the JDK's jni.h
JDK=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p $T/native
if [ ! $T/native/libScanCodeLibrary.so -nt src/main/cpp/ScanCodeLibrary.c ]; then
    gcc -shared -fPIC -O2 -Wall -I"$JDK/include" -I"$JDK/include/linux" \
        -o $T/native/libScanCodeLibrary.so src/main/cpp/ScanCodeLibrary.c
fi
