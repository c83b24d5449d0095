#!/usr/bin/env bash
# Starts a Redis Cluster of three masters on 127.0.0.1:7000-7002 for the tests and the example.
# Installs Debian's redis-server when it is missing; does nothing when the cluster is already up.
# `./redis-cluster.sh stop` shuts the three servers down.
set -eu
ports="7000 7001 7002"
dir="${TMPDIR:-/tmp}/ipu-redis-cluster"
if [ "${1:-}" = stop ]; then
    for p in $ports; do redis-cli -p "$p" shutdown nosave 2>/dev/null || true; done
    rm -rf "$dir"
    exit 0
fi
if ! command -v redis-server >/dev/null; then
    apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q redis-server
fi
if redis-cli -p 7000 cluster info 2>/dev/null | grep -q 'cluster_state:ok'; then
    exit 0
fi
rm -rf "$dir"
for p in $ports; do
    mkdir -p "$dir/$p"
    redis-server --port "$p" --bind 127.0.0.1 --dir "$dir/$p" --daemonize yes \
        --cluster-enabled yes --cluster-config-file nodes.conf \
        --save '' --appendonly no --logfile "$dir/$p/redis.log"
done
for p in $ports; do
    until redis-cli -p "$p" ping 2>/dev/null | grep -q PONG; do sleep 0.2; done
done
redis-cli --cluster create 127.0.0.1:7000 127.0.0.1:7001 127.0.0.1:7002 --cluster-yes >/dev/null
for p in $ports; do
    until redis-cli -p "$p" cluster info | grep -q 'cluster_state:ok'; do sleep 0.2; done
done
