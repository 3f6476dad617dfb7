#!/bin/bash
# Makes the replacement server's TLS key pair (SANs for every API host the app calls) and a trust store
# holding its certificate, in $1 (target/stub-server). Run by Maven in generate-test-resources; skipped once made.
set -e
dir=$1
[ -f "$dir/trust.p12" ] && exit 0
mkdir -p "$dir"
rm -f "$dir/server.p12" "$dir/server.crt"
hosts=$(sed -n 's/^127\.0\.0\.1 //p' "$(dirname "$0")/hosts")
san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)ip:127.0.0.1
keytool -genkeypair -keystore "$dir/server.p12" -storetype PKCS12 -storepass changeit -alias server -keyalg RSA \
    -keysize 2048 -validity 3650 -dname "CN=www.server.example" -ext "SAN=$san" -noprompt
keytool -exportcert -keystore "$dir/server.p12" -storepass changeit -alias server -file "$dir/server.crt"
keytool -importcert -keystore "$dir/trust.p12" -storetype PKCS12 -storepass changeit -alias server -file "$dir/server.crt" -noprompt
