/*
 * Mixes two byte arrays position by position, picking one of six byte operations by index, and
 * separately copies the even-indexed bytes of an input into a 16-byte buffer that is kept as
 * instance state.
 */
package com.evsaza.jlab.platform.bes.sdk.bessdk.utils.sha;

public class besFunc {
    private byte[] key = new byte[16];

    private byte generate_random_algorithm(int i, byte a, byte b)
    {
        byte result_ergodic = 0;
        // The operation repeats every six positions: index 7 gives 7 % 6 = 1, so the two bytes are
        // multiplied, and the cast wraps each result to 8 bits.
        switch (i % 6)
        {
            case 0:
                result_ergodic = (byte) (a + b);
                break;
            case 1:
                result_ergodic = (byte) (a * b);
                break;
            case 2:
                result_ergodic = (byte) (a & b);
                break;
            case 3:
                result_ergodic = (byte) (a | b);
                break;
            case 4:
                result_ergodic = (byte) (a ^ b);
                break;
            case 5:
                result_ergodic = (byte) (a * a + b * b);
                break;
            default:
                break;
        }

        return result_ergodic;
    }

    public byte[] func(byte[] input_cipherkey)
    {
        for (int i = 0; i < 16; i++) {
            // Reads indices 0 through 30, so shorter input throws ArrayIndexOutOfBoundsException;
            // every call overwrites and returns the same array.
            this.key[i] = input_cipherkey[2 * i];

        }
        return this.key;
    }

    public byte[] func1(byte[] metadata, byte[] input_cipherkey)
    {
        int metadata_len = metadata.length;
        int input_cipherkey_len = input_cipherkey.length;

        // The shorter array is zero-padded to the longer length, so 3 metadata bytes with a 5-byte
        // key give 5 output bytes.
        if (metadata_len > input_cipherkey_len) {
            byte[] extendKey = new byte[metadata.length];
            System.arraycopy(input_cipherkey,0,extendKey,0,input_cipherkey.length);
            input_cipherkey = extendKey;
        } else if (metadata.length < input_cipherkey.length) {
            byte[] extendMetaData = new byte[input_cipherkey.length];
            System.arraycopy(metadata,0,extendMetaData,0,metadata.length);
            metadata = extendMetaData;
        }

        byte[] miwen = new byte[metadata.length];
        for (int i = 0; i < metadata.length; i++) {
            miwen[i] = generate_random_algorithm(i, metadata[i], input_cipherkey[i]);
        }

        return miwen;
    }
}
