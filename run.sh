#!/usr/bin/env bash
# Builds the program and starts one of its windows on Debian's 32-bit JVM, the only one that JOGL
# 1.1.1's Linux natives (i586) load in. Usage: bash run.sh org.torreto.SimpleJOGL2
# One-time setup: see README.md.
set -euo pipefail
cd "$(dirname "$0")"
main=${1:?usage: bash run.sh org.torreto.SimpleJOGL | org.torreto.SimpleJOGL2}
java32=/usr/lib/jvm/java-17-openjdk-i386/bin/java
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")

mvn -q -B -DskipTests package dependency:copy-dependencies -DincludeScope=runtime
mvn -q -B dependency:unpack -Dartifact=net.java.dev.jogl:jogl-linux-i586:1.1.1-rc6 \
    -DoutputDirectory=target/natives -Dmdep.unpack.excludes='META-INF/**'
gcc -m32 -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" \
    -o target/natives/libgluegen-rt.so stubs/gluegen-rt.c -ldl

exec "$java32" --add-opens java.desktop/sun.awt=ALL-UNNAMED -Djava.library.path=target/natives \
    -cp "target/classes:target/dependency/*" "$main"
