#!/usr/bin/env bash
# Starts the city server stand-in (stubs/server) on this machine's loopback, runs the given command, stops the server.
set -uo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
rm -rf target/city-server-cert
python3 stubs/server/city_server.py --outbox /tmp/city-server/outbox.txt --cert-dir target/city-server-cert > target/city-server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 60); do grep -q '^ready' target/city-server.log && break; sleep 0.5; done
grep -q '^ready' target/city-server.log || { cat target/city-server.log; exit 1; }
# The tests trust the server's certificate through this trust store (javax.net.ssl.trustStore in pom.xml).
keytool -importcert -noprompt -alias city -file target/city-server-cert/city.crt -storetype PKCS12 \
  -keystore target/city-server-cert/trust.p12 -storepass city-server > /dev/null
"$@"
