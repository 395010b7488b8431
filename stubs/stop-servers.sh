#!/bin/bash
# Stand-in stop (not part of this project): stops the proxy daemon (if running), the admin server and
# the configuration directory that stubs/start-servers.sh started (by the pids in target/run/).
STUBS=$(cd "$(dirname "$0")" && pwd)
RUN=$(dirname "$STUBS")/target/run
"$STUBS/serverroot/dps-localhost/stop-dps"
for p in admin-server directory; do
  if [ -f "$RUN/$p.pid" ]; then
    kill "$(cat "$RUN/$p.pid")" 2>/dev/null && echo "stopped $p"
    rm -f "$RUN/$p.pid"
  fi
done
