#!/usr/bin/env bash
# Part of the host stand-in (the phone that Robolectric and Mesa play): the start command. Builds the app and the host
# quietly, then starts the app on the host phone; it reads commands from standard input, one a line, typed or piped:
#   tap X Y | drag X1 Y1 X2 Y2 | tilt ROLL PITCH | back | grant | deny | wait SECONDS | shot FILE.png | restart | quit
# What the host prints (the app's log, [screen], [toast], [dialog], [activity], [permission], [host]) goes to standard output.
set -euo pipefail
cd "$(dirname "$0")"
# Maven must not read the commands meant for the app.
mvn -q -B -Dstyle.color=never test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/host.classpath </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED -Dfile.encoding=UTF-8 \
    -cp "target/test-classes:target/classes:$(cat target/host.classpath)" ff.charades.guess.host.Start
