#!/bin/bash
# Stand-in for the smart card: builds a SoftHSM2 (real PKCS#11 module) setup under DIR with two
# tokens (slots): card-rsa (RSA-2048, PIN 123456) and card-ec (EC P-256, PIN 654321), each holding
# a key pair and a certificate issued by a test CA, and DIR/lib/libakisp11.so linking SoftHSM2
# under the library name of card type "AKIS". Run the program with
# SOFTHSM2_CONF=DIR/softhsm2.conf LD_LIBRARY_PATH=DIR/lib.
# Usage: stubs/softhsm-card.sh DIR
set -e
[ -n "$1" ] || { echo "usage: $0 DIR" >&2; exit 1; }
LIB=/usr/lib/softhsm/libsofthsm2.so
rm -rf "$1"
mkdir -p "$1/tokens" "$1/lib"
DIR=$(cd "$1" && pwd)
cd "$DIR"
export SOFTHSM2_CONF="$DIR/softhsm2.conf"
printf 'directories.tokendir = %s/tokens\nobjectstore.backend = file\nlog.level = ERROR\n' "$DIR" > softhsm2.conf

# Test CA and the two end-entity keys and certificates (keys as unencrypted PKCS#8 PEM).
openssl req -x509 -newkey rsa:2048 -nodes -keyout ca.key -out ca.crt -days 3650 \
    -subj "/CN=Test Sertifika Hizmet Saglayicisi/C=TR" 2>/dev/null
openssl genpkey -algorithm RSA -pkeyopt rsa_keygen_bits:2048 -out rsa.key 2>/dev/null
openssl genpkey -algorithm EC -pkeyopt ec_paramgen_curve:P-256 -out ec.key 2>/dev/null
printf 'keyUsage = critical, digitalSignature, nonRepudiation\n' > ext.cnf
issue() { # name subject
    openssl req -new -key "$1.key" -subj "$2" -out "$1.csr" 2>/dev/null
    openssl x509 -req -in "$1.csr" -CA ca.crt -CAkey ca.key -CAcreateserial -days 3650 \
        -sha256 -extfile ext.cnf -out "$1.crt" 2>/dev/null
    openssl x509 -in "$1.crt" -outform DER -out "$1.der"
}
issue rsa "/CN=Ali Veli/serialNumber=12345678901/C=TR"
issue ec "/CN=Ayse Yilmaz/serialNumber=10987654321/C=TR"

# One token per key: the key pair and its certificate share CKA_ID 01.
token() { # label pin name
    softhsm2-util --init-token --free --label "$1" --so-pin 12345678 --pin "$2" >/dev/null
    softhsm2-util --import "$3.key" --token "$1" --label "$3" --id 01 --pin "$2" >/dev/null
    pkcs11-tool --module "$LIB" --token-label "$1" --login --pin "$2" \
        --write-object "$3.der" --type cert --id 01 --label "$3" >/dev/null 2>&1
}
token card-rsa 123456 rsa
token card-ec 654321 ec

ln -s "$LIB" lib/libakisp11.so
rm -f ext.cnf ./*.csr ./*.der ca.srl

echo "card type: AKIS  (SOFTHSM2_CONF=$DIR/softhsm2.conf LD_LIBRARY_PATH=$DIR/lib)"
echo "token card-rsa  PIN 123456  (RSA-2048, CN=Ali Veli)"
echo "token card-ec   PIN 654321  (EC P-256, CN=Ayse Yilmaz)"
