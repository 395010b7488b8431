#!/bin/bash
# Stand-in start of the console host (not part of this project): starts the configuration directory and
# the admin server (stubs/start-servers.sh, same settings), then the console (com.belrovio.management.client.Console)
# logged in to the directory. Closing the console window ends it; stubs/stop-servers.sh stops the rest.
set -e
STUBS=$(cd "$(dirname "$0")" && pwd)
TOP=$(dirname "$STUBS")
export LDAP_PORT=${LDAP_PORT:-3389} ADMIN_PORT=${ADMIN_PORT:-8089} DPS_PORT=${DPS_PORT:-13389}
BIND_DN=${BIND_DN:-cn=Directory Manager}
BIND_PW=${BIND_PW:-secret}
"$STUBS/start-servers.sh"
cd "$TOP"
exec java ${CONSOLE_OPTS:-} -cp "target/classes:$(cat target/classpath.txt)" com.belrovio.management.client.Console \
  localhost "$LDAP_PORT" "$BIND_DN" "$BIND_PW" "http://localhost:$ADMIN_PORT/"
