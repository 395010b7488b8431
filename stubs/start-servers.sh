#!/bin/bash
# Stand-in start (not part of this project): starts the stand-in configuration directory (UnboundID's
# in-memory directory server, base o=NetscapeRoot, seeded from stubs/seed.ldif) and the stand-in admin
# server (standin.adminserver.AdminServer: the project's servlets and /tasks/xtl) in the background.
# The proxy daemon itself is started through the admin server (start-dps of stubs/serverroot/dps-localhost).
# Settings (environment, with defaults): LDAP_PORT=3389 ADMIN_PORT=8089 DPS_PORT=13389
#   BIND_DN="cn=Directory Manager" BIND_PW=secret. Run files: target/run/.
set -e
STUBS=$(cd "$(dirname "$0")" && pwd)
TOP=$(dirname "$STUBS")
export LDAP_PORT=${LDAP_PORT:-3389} ADMIN_PORT=${ADMIN_PORT:-8089} DPS_PORT=${DPS_PORT:-13389}
BIND_DN=${BIND_DN:-cn=Directory Manager}
BIND_PW=${BIND_PW:-secret}
RUN=$TOP/target/run
cd "$TOP"

# compile if needed
if [ ! -f target/classpath.txt ] || [ ! -f target/classes/standin/adminserver/AdminServer.class ] ||
   [ -n "$(find src/main stubs -newer target/classes/standin/adminserver/AdminServer.class -name '*.java' | head -1)" ]; then
  echo "compiling ..."
  mvn -q -B compile
  mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
fi
CP=$TOP/target/classes:$(cat target/classpath.txt)

wait_port() {
  for i in $(seq 1 60); do
    (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null && return 0
    sleep 0.5
  done
  echo "$2 did not come up on port $1; see $3" >&2
  exit 1
}

for p in "$LDAP_PORT" "$ADMIN_PORT" "$DPS_PORT"; do
  if (exec 3<>"/dev/tcp/127.0.0.1/$p") 2>/dev/null; then
    echo "port $p is already in use; choose others with LDAP_PORT, ADMIN_PORT, DPS_PORT" >&2
    exit 1
  fi
done
mkdir -p "$RUN"
sed -e "s|@SERVERROOT@|$STUBS/serverroot|g" -e "s|@ADMINPORT@|$ADMIN_PORT|g" -e "s|@DPSPORT@|$DPS_PORT|g" \
  "$STUBS/seed.ldif" > "$RUN/seed.ldif"

setsid java -cp "$CP" com.unboundid.ldap.listener.InMemoryDirectoryServerTool --port "$LDAP_PORT" \
  --baseDN o=NetscapeRoot --ldifFile "$RUN/seed.ldif" --additionalBindDN "$BIND_DN" \
  --additionalBindPassword "$BIND_PW" --doNotGenerateOperationalAttributes \
  > "$RUN/directory.log" 2>&1 < /dev/null &
echo $! > "$RUN/directory.pid"
wait_port "$LDAP_PORT" "the configuration directory" "$RUN/directory.log"

setsid java -cp "$CP" standin.adminserver.AdminServer localhost "$ADMIN_PORT" "$STUBS/serverroot" localhost "$LDAP_PORT" \
  > "$RUN/admin-server.log" 2>&1 < /dev/null &
echo $! > "$RUN/admin-server.pid"
wait_port "$ADMIN_PORT" "the admin server" "$RUN/admin-server.log"

echo "configuration directory: ldap://localhost:$LDAP_PORT  base o=NetscapeRoot  bind \"$BIND_DN\" / $BIND_PW  (log $RUN/directory.log)"
echo "admin server:            http://localhost:$ADMIN_PORT/dps-localhost/tasks/operation/... and .../tasks/xtl  (log $RUN/admin-server.log)"
echo "proxy daemon:            server root $STUBS/serverroot (idarroot $STUBS/serverroot/dps-localhost), port $DPS_PORT, started by .../tasks/operation/start"
echo "stop with: stubs/stop-servers.sh"
