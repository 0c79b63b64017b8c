#!/usr/bin/env bash
# Stand-in for the school's server: installs and starts MariaDB when needed, creates the
# database (fresh each start) and its user, loads schema.sql, builds and starts the stub
# server on localhost and waits until it answers.
#   bash stubs/start.sh          start (port STUB_PORT, default 8088; database STUB_DB, default adminschool)
#   bash stubs/start.sh stop     stop the stub server
set -euo pipefail
cd "$(dirname "$0")"
port="${STUB_PORT:-8088}"
db="${STUB_DB:-adminschool}"
pidfile="target/stub-$port.pid"

stop() {
  if [ -f "$pidfile" ]; then
    kill "$(cat "$pidfile")" 2>/dev/null || true
    rm -f "$pidfile"
  fi
}
if [ "${1:-}" = stop ]; then stop; exit 0; fi

if ! command -v mariadbd >/dev/null 2>&1 && ! command -v mysqld >/dev/null 2>&1; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
  service mariadb start >/dev/null
fi

mariadb <<SQL
DROP DATABASE IF EXISTS \`$db\`;
CREATE DATABASE \`$db\` CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'adminschool'@'localhost' IDENTIFIED BY 'adminschool';
CREATE USER IF NOT EXISTS 'adminschool'@'127.0.0.1' IDENTIFIED BY 'adminschool';
GRANT ALL ON \`$db\`.* TO 'adminschool'@'localhost';
GRANT ALL ON \`$db\`.* TO 'adminschool'@'127.0.0.1';
SQL
mariadb "$db" < schema.sql

mvn -B -q package -DskipTests
stop
uploads="target/uploads-$port"
rm -rf "$uploads"
nohup java -cp "target/classes:target/lib/*" stub.StubServer "$port" \
  "jdbc:mariadb://127.0.0.1:3306/$db" adminschool adminschool files "$uploads" > "target/stub-$port.log" 2>&1 &
echo $! > "$pidfile"
for _ in $(seq 1 60); do
  if curl -s -o /dev/null "http://127.0.0.1:$port/resources/images/logo.png"; then
    echo "stub server answering on http://127.0.0.1:$port/"
    exit 0
  fi
  sleep 1
done
echo "stub server did not start: see stubs/target/stub-$port.log" >&2
exit 1
