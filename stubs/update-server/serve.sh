#!/usr/bin/env bash
# Stand-in for the app's update server: a plain file server on 127.0.0.1 over release/, which holds
# the version file the update check reads and the APK it names. Usage: serve.sh [port] (8765).
cd "$(dirname "$0")/release" && exec python3 -m http.server --bind 127.0.0.1 "${1:-8765}"
