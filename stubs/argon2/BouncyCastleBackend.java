package argon2;

import com.kosprov.jargon2.api.Jargon2;
import com.kosprov.jargon2.spi.Jargon2Backend;
import com.kosprov.jargon2.spi.Jargon2BackendException;

import org.bouncycastle.crypto.generators.Argon2BytesGenerator;
import org.bouncycastle.crypto.params.Argon2Parameters;

import java.security.MessageDigest;
import java.util.Map;

/**
 * A pure-Java backend for Jargon2's hasher (in place of its native backend, which needs native
 * libraries): the Argon2 work is handed to Bouncy Castle's Argon2BytesGenerator. Registered in
 * META-INF/services. Raw hashes only; the encoded (PHC string) form is not supported.
 */
public class BouncyCastleBackend implements Jargon2Backend {

    /**
     * threads and options go unused: Bouncy Castle works through the lanes itself, and only lanes
     * sets the parallelism.
     */
    @Override
    public byte[] rawHash(Jargon2.Type type, Jargon2.Version version, int memoryCost, int timeCost, int lanes, int threads,
                          int hashLength, byte[] secret, byte[] ad, byte[] salt, byte[] password, Map<String, Object> options) {
        Argon2Parameters.Builder params = new Argon2Parameters.Builder(typeOf(type))
                .withVersion(version.getValue())
                .withMemoryAsKB(memoryCost)
                .withIterations(timeCost)
                .withParallelism(lanes)
                .withSalt(salt);
        if (secret != null) {
            params.withSecret(secret);
        }
        if (ad != null) {
            params.withAdditional(ad);
        }
        byte[] hash = new byte[hashLength];
        try {
            Argon2BytesGenerator generator = new Argon2BytesGenerator();
            generator.init(params.build());
            generator.generateBytes(password, hash);
        } catch (IllegalArgumentException | IllegalStateException e) {
            throw new Jargon2BackendException(e.getMessage(), e);
        }
        return hash;
    }

    @Override
    public boolean verifyRaw(Jargon2.Type type, Jargon2.Version version, int memoryCost, int timeCost, int lanes, int threads,
                             byte[] rawHash, byte[] secret, byte[] ad, byte[] salt, byte[] password, Map<String, Object> options) {
        // Hashes again at the stored hash's length, then compares the two byte arrays.
        byte[] hash = rawHash(type, version, memoryCost, timeCost, lanes, threads, rawHash.length, secret, ad, salt, password, options);
        return MessageDigest.isEqual(hash, rawHash);
    }

    @Override
    public String encodedHash(Jargon2.Type type, Jargon2.Version version, int memoryCost, int timeCost, int lanes, int threads,
                              int hashLength, byte[] secret, byte[] ad, byte[] salt, byte[] password, Map<String, Object> options) {
        throw new Jargon2BackendException("Encoded hashes are not supported by this backend");
    }

    @Override
    public boolean verifyEncoded(String encodedHash, int threads, byte[] secret, byte[] ad, byte[] password, Map<String, Object> options) {
        throw new Jargon2BackendException("Encoded hashes are not supported by this backend");
    }

    private static int typeOf(Jargon2.Type type) {
        switch (type) {
            case ARGON2d:
                return Argon2Parameters.ARGON2_d;
            case ARGON2i:
                return Argon2Parameters.ARGON2_i;
            default:
                return Argon2Parameters.ARGON2_id;
        }
    }
}
