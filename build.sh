#!/usr/bin/env bash
# Build and test: ./build.sh   (any Maven goals may follow, default "test")
set -euo pipefail
cd "$(dirname "$0")"
python3 build/prepare.py
exec mvn -B "${@:-test}"
