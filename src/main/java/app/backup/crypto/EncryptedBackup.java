/*
 * Encrypts and decrypts files and byte arrays with a password and keeps a scheduled cloud sync
 * running. Each encrypted payload starts with a header of a 3-byte scheme id, that scheme's salt
 * and a 16-byte IV, and the decrypt paths read the header back to choose between the PBKDF and
 * Argon2 key derivations. When the password equals the hidden profile's stored password, Argon2
 * keys are reused through an in-memory map and a preference string set instead of being derived
 * again. The sync side shares static state: hasDriveAccess stores the signed-in account that
 * initDriveService needs, and runScheduledSync uses the syncRunning flag to keep runs from
 * overlapping.
 */
package app.backup.crypto;

import co.caldeto.photogallery.R;
import strings.StringDecoder;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import settings.AppSettings;

import callbacks.StringCallback;

import co.caldeto.photogallery.receiver.SynchronizationReceiver;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.api.services.drive.Drive;

import app.database.PatternDao;

import app.storage.records.ProfileRecord;

import exceptions.InsufficientMemoryException;
import exceptions.WrongPasswordException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import model.AdConfig;
import model.ArgonScheme;
import model.EventSource;
import model.KeyScheme;
import model.PbkdfScheme;


import sync.SyncLock;
import com.google.android.gms.common.api.ApiException;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.kosprov.jargon2.api.Jargon2;
import com.kosprov.jargon2.spi.Jargon2BackendException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All members are static, so the Drive client, the account, the key cache and the sync flag are
 * shared by every caller in the process.
 */
public abstract class EncryptedBackup {
    /**
     * Built lazily by initDriveService on the first due scheduled run and set back to null by
     * clearDriveSession, which makes the next run rebuild it.
     */
    private static Drive driveService;
    /**
     * Set as a side effect of each hasDriveAccess call; initDriveService reads it without a null
     * check, so hasDriveAccess must succeed before a client is built.
     */
    private static GoogleSignInAccount signedInAccount;

    private static Logger logger = LoggerFactory.getLogger(StringDecoder.decode(-71162020513294L));
    /**
     * One shared generator supplies salts, IVs and the random suffixes of temporary file names.
     */
    private static SecureRandom random = new SecureRandom();
    /**
     * True while a scheduled sync is in flight. Only the success callback (on the value 99) and
     * the error callback in runScheduledSync clear it again.
     */
    private static AtomicBoolean syncRunning = new AtomicBoolean(false);
    private static SyncLock lock = new SyncLock();
    /**
     * Entries are added only on the paths taken when the password matches the hidden profile's
     * password, so one-off keys for other passwords are not kept here.
     */
    private static Map keyCache = new HashMap<Integer, Map>(); // scheme id -> (base64 salt -> derived key)

    /**
     * PBKDF schemes come first, so a header lookup by id that stops at the first match would pick
     * a PBKDF scheme over an Argon scheme with the same id.
     */
    public static List getAllSchemes() {
        List allSchemes = new ArrayList<KeyScheme>();
        allSchemes.addAll(Arrays.asList(PbkdfScheme.values()));
        allSchemes.addAll(Arrays.asList(ArgonScheme.values()));
        return allSchemes;
    }

    /**
     * Returns the Argon scheme with the highest id below the given one, or null when none is
     * lower. For example, with ids 10, 20 and 30, passing 30 yields 20 and passing 10 yields null.
     */
    private static ArgonScheme fallbackScheme(ArgonScheme scheme) {
        ArgonScheme fallbackScheme = null;

        for( ArgonScheme currentScheme : ArgonScheme.values() ) {
            if( currentScheme.getId() < scheme.getId() && ( fallbackScheme == null || currentScheme.getId() > fallbackScheme.getId() ) ) {
                fallbackScheme = currentScheme;
            }
        }

        return fallbackScheme;
    }

    private static void resetState() {
    	AppUtils.resetSyncState();
    }

    /**
     * Writes the plaintext to a new file in the app cache directory and returns it. It returns
     * null for an unreadable scheme id, an unknown scheme, or an Argon2 derivation that runs out
     * of memory. A wrong password surfaces as WrongPasswordException, and any other failure as
     * RuntimeException.
     */
    public static File decryptFile( File file, String password ) {
        File decryptedFile = new File(AppSettings.getContext().getCacheDir().getAbsolutePath() + StringDecoder.decode(-70775473456654L) + random.nextLong() );

        BufferedInputStream fis = null;
        BufferedOutputStream fos = null;
        CipherInputStream cis = null;

        try {
            fis = new BufferedInputStream(new FileInputStream(file), 16384);

            // The header must be read in the same order encryptFile writes it: 3 id bytes, then a
            // salt whose length depends on the scheme, then the 16 IV bytes.
            byte[] schemeIdBytes = new byte[3];
            fis.read(schemeIdBytes, 0, 3);

            String schemeIdStr = new String(schemeIdBytes, StringDecoder.decode(-70801243260430L));
            if (!AppUtils.isValidFormat(schemeIdStr)) {
                return null;
            }

            // isValidFormat has to pass first, because Integer.valueOf throws on text that is not
            // a number.
            int schemeId = Integer.valueOf(schemeIdStr);

            KeyScheme scheme = null;
            for (Object item : EncryptedBackup.getAllSchemes()) {
                KeyScheme s = (KeyScheme) item;
                if (s.getId() == schemeId) {
                    scheme = s;
                    break;
                }
            }

            if (scheme == null) {
                return null;
            }

            // The salt length comes from the scheme that was just found, so the offset of the IV
            // depends on the id read above.
            byte[] salt = new byte[scheme.getSaltLength()];
            fis.read(salt, 0, scheme.getSaltLength());

            byte[] iv = new byte[16];
            fis.read(iv, 0, 16);

            SecretKey secretKey = null;
            if (scheme instanceof ArgonScheme) {
                try {
                    // resolveKey either derives the key again or finds it, by this salt, in the
                    // cache or the stored entries.
                    secretKey = EncryptedBackup.resolveKey(password, salt, (ArgonScheme) scheme);
                } catch (InsufficientMemoryException | Jargon2BackendException ex) {
                    return null;
                }
            } else if (scheme instanceof PbkdfScheme) {
                secretKey = EncryptedBackup.derivePbkdf2Key(password, salt, ((PbkdfScheme) scheme).getIterations());
            }

            Cipher cipher = Cipher.getInstance(StringDecoder.decode(-70839897966094L));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));

            fos = new BufferedOutputStream(new FileOutputStream(decryptedFile), 16384);

            // The file stream is already positioned after the header, so only the ciphertext goes
            // through the cipher.
            cis = new CipherInputStream(fis, cipher);

            byte[] buffer = new byte[16384];
            int bytesRead = 0;
            while ((bytesRead = cis.read(buffer)) != -1) {
                fos.write(buffer, 0, bytesRead);
            }

            fos.flush();

            return decryptedFile;
        } catch (Exception e) {
            // Decryption failures that carry a particular marker text in their message are turned
            // into WrongPasswordException. Everything else, including the return-null cases above
            // when they throw, is wrapped in RuntimeException.
            if (e.getMessage() != null && e.getMessage().contains(StringDecoder.decode(-70930092279310L))) {
                throw new WrongPasswordException();
            }

            throw new RuntimeException(e);
        } finally {
            // Closing the cipher stream also closes the underlying file stream opened above.
            AppUtils.closeInputQuietly(cis);
            AppUtils.closeStreamQuietly(fos);
        }
    }

    /**
     * In-memory counterpart of decryptFile, reading the same header layout from the array. It
     * returns null in the same cases and decrypts the rest with a single doFinal.
     */
    public static byte[] decryptBytes(byte[] bytes, String password) {
        try {

            byte[] schemeIdBytes = Arrays.copyOfRange(bytes, 0, 3);

            String schemeIdStr = new String(schemeIdBytes, Charset.forName(StringDecoder.decode(-70646624437774L)));
            if (!AppUtils.isValidFormat(schemeIdStr)) {
                return null;
            }

            int schemeId = Integer.valueOf(schemeIdStr);

            KeyScheme scheme = null;
            for( Object item : EncryptedBackup.getAllSchemes() ) {
                KeyScheme s = (KeyScheme) item;
                if( s.getId() == schemeId ) {
                    scheme = s;
                    break;
                }
            }

            if( scheme == null ) {
                return null;
            }

            // Offsets for a salt length s: salt at [3, 3+s), IV at [3+s, 19+s), ciphertext from
            // 19+s. For example, with s = 16 the IV spans bytes 19 to 34 and the ciphertext starts
            // at 35.
            byte[] salt = Arrays.copyOfRange(bytes, 3, 3 + scheme.getSaltLength());

            byte[] iv = Arrays.copyOfRange(bytes, 3 + scheme.getSaltLength(), 19 + scheme.getSaltLength());

            // If the array is shorter than the header, copyOfRange either pads with zeros or
            // throws, and the exception is wrapped in RuntimeException by the last catch.
            byte[] allButFileHeader = Arrays.copyOfRange(bytes, 19 + scheme.getSaltLength(), bytes.length);

            SecretKey secretKey = null;
            if (scheme instanceof ArgonScheme) {
                try {
                    secretKey = EncryptedBackup.resolveKey(password, salt, (ArgonScheme) scheme);
                } catch( InsufficientMemoryException | Jargon2BackendException ex ) {
                    return null;
                }
            } else if( scheme instanceof PbkdfScheme ) {
                secretKey = EncryptedBackup.derivePbkdf2Key(password, salt, ((PbkdfScheme) scheme).getIterations());
            }

            Cipher cipher = Cipher.getInstance(StringDecoder.decode(-70685279143438L));
            cipher.init( Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));

            return cipher.doFinal(allButFileHeader);

        } catch( BadPaddingException e ) {
            // A padding failure in doFinal is reported as a wrong password, unlike the other
            // errors, which are wrapped.
            throw new WrongPasswordException(e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Produces a new cache file holding the header and ciphertext, in the layout decryptFile and
     * decryptBytes read. For Argon schemes the scheme used can be weaker than the one requested,
     * and its id is what goes into the header.
     */
    public static File encryptFile( File file, String password, KeyScheme scheme ) {

        // The random long gives each output a separate name in the cache directory.
        File encryptedFile = new File(AppSettings.getContext().getCacheDir().getAbsolutePath() + StringDecoder.decode(-70320206923278L) + random.nextLong());

        BufferedInputStream fis = null;
        BufferedOutputStream fos = null;
        CipherOutputStream cos = null;

        try {
            byte[] salt = null;
            SecretKey secretKey = null;

            // The formatted id must come out as exactly 3 bytes after encoding below, because both
            // decrypt methods read a fixed 3-byte id.
            String schemeId = String.format(Locale.ENGLISH, StringDecoder.decode(-70345976727054L), scheme.getId());

            if( scheme instanceof ArgonScheme ) {
                Map.Entry keyEntry = null;
                try {
                    // For the hidden profile's own password, obtainKeyEntry may return a salt and
                    // key that were stored earlier. For any other password it derives a key from a
                    // fresh random salt.
                    keyEntry = EncryptedBackup.obtainKeyEntry(password, (ArgonScheme) scheme);
                } catch( InsufficientMemoryException | Jargon2BackendException ex ) {
                    // retry with the next weaker Argon2 scheme
                    return encryptFile(file, password, EncryptedBackup.fallbackScheme((ArgonScheme) scheme));
                }

                salt = (byte[]) keyEntry.getKey();

                secretKey = (SecretKey) keyEntry.getValue();
            } else if( scheme instanceof PbkdfScheme ) {
                // PBKDF keys are never cached, so each encryption gets a fresh salt and a new
                // derivation.
                salt = new byte[scheme.getSaltLength()];
                random.nextBytes(salt);

                secretKey = EncryptedBackup.derivePbkdf2Key(password, salt, ((PbkdfScheme) scheme).getIterations());
            }

            byte[] schemeIdBytes = schemeId.getBytes(Charset.forName(StringDecoder.decode(-70367451563534L)));

            Cipher cipher = Cipher.getInstance(StringDecoder.decode(-70406106269198L));

            // A fresh random 16-byte IV per file; the decrypt side reads exactly 16 bytes back.
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));

            fis = new BufferedInputStream(new FileInputStream(file), 16384);

            fos = new BufferedOutputStream(new FileOutputStream(encryptedFile), 16384);

            // header: scheme id, salt, iv
            fos.write(schemeIdBytes, 0, schemeIdBytes.length);

            fos.write(salt, 0, salt.length);

            fos.write(iv, 0, iv.length);

            // The header is written straight to the file stream before this wrapper exists, so it
            // stays unencrypted.
            cos = new CipherOutputStream(fos, cipher);

            byte[] buffer = new byte[16384];
            int bytesRead = 0;
            while ((bytesRead = fis.read(buffer)) != -1) {
                cos.write(buffer, 0, bytesRead);
            }

            // flush does not finish the cipher. The final block is written only when the cipher
            // stream is closed in the finally block, which runs before the caller receives the
            // file.
            cos.flush();

            return encryptedFile;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            AppUtils.closeInputQuietly(fis);
            // Closing the cipher stream finishes encryption and closes the file stream beneath it.
            // Skipping this close would leave the file truncated.
            AppUtils.closeStreamQuietly(cos);
        }
    }

    /**
     * Derives an Argon2 key, records it in both keyCache and the preference set for the scheme,
     * and returns the salt with the key. Derivation errors such as InsufficientMemoryException
     * propagate to the caller. The caller's keys set is extended and written back in full, so
     * invalid entries the caller already removed drop out of storage.
     */
    private static Map.Entry generateAndStoreKey(final String password, final ArgonScheme scheme, Set keys, byte[] saltBytes) {
        SharedPreferences sharedPreferences = MediaHelper.getSecurePreferences();

        final int schemeId = scheme.getId();

        // With no salt given, a salt held under a separate preference key is used once if it
        // decodes to the scheme's salt length. It is then removed, so later calls without a salt
        // get a random one.
        if( saltBytes == null ) {
            String saltPrefString = sharedPreferences.getString(StringDecoder.decode(-70565020059150L), null);
            if (saltPrefString != null) {
                try {
                    saltBytes = AppUtils.decodeBase64(saltPrefString);
                    if (saltBytes.length != scheme.getSaltLength()) {
                        saltBytes = new byte[scheme.getSaltLength()];
                        random.nextBytes(saltBytes);
                    }
                } catch (Exception ex) {
                    // in case decoding fails
                    saltBytes = new byte[scheme.getSaltLength()];
                    random.nextBytes(saltBytes);
                }

                sharedPreferences.edit().remove(StringDecoder.decode(-70577904961038L)).apply();
            } else {
                saltBytes = new byte[scheme.getSaltLength()];
                random.nextBytes(saltBytes);
            }
        }

        // Derivation comes before any cache or preference change, so a memory failure leaves both
        // untouched.
        SecretKey secretKey = EncryptedBackup.deriveArgon2Key(password, saltBytes, scheme.getMemoryKib(), scheme.getIterations());

        Map schemeKeyCache = null;
        if( keyCache.get(schemeId) != null ) {
            schemeKeyCache = (Map<String, SecretKey>) keyCache.get(schemeId);
        } else {
            schemeKeyCache = new HashMap<String, SecretKey>();
        }

        final String saltBase64Str = AppUtils.encodeBase64(saltBytes);
        schemeKeyCache.put(saltBase64Str, secretKey);

        keyCache.put(schemeId, schemeKeyCache);

        // Each stored entry is the base64 salt and base64 key joined by a format string. The parse
        // loops in obtainKeyEntry and resolveKey split on a separator and take parts 0 and 1.
        keys.add(String.format(Locale.ENGLISH, StringDecoder.decode(-70590789862926L), saltBase64Str, AppUtils.encodeBase64(secretKey.getEncoded())));

        sharedPreferences.edit().putStringSet(schemeId + StringDecoder.decode(-70616559666702L), keys).apply();

        return new AbstractMap.SimpleEntry<>(saltBytes, secretKey);
    }

    /**
     * Supplies the salt and key used to encrypt. Only the hidden profile's own password reuses
     * keys; each reuse returns whichever salt comes first in the cache or in the stored set.
     */
    private static Map.Entry obtainKeyEntry( final String password, final ArgonScheme scheme ) {
        // The key is derived fresh whenever the profile is not hidden, no app password is set, or
        // the password differs from it.
        if( !AppSettings.getProfile().hidden || AppSettings.getPassword() == null || !AppSettings.getPassword().equals(password) ) {

            byte[] saltBytes = new byte[scheme.getSaltLength()];
            random.nextBytes(saltBytes);

            SecretKey secretKey = EncryptedBackup.deriveArgon2Key(password, saltBytes, scheme.getMemoryKib(), scheme.getIterations());

            return new AbstractMap.SimpleEntry<>(saltBytes, secretKey);
        }

        final int schemeId = scheme.getId();

        if( keyCache.get(schemeId) != null && ((Map<String, SecretKey>)keyCache.get(schemeId)).size() > 0 ) {

            Map<String, SecretKey> schemeKeyCache = (Map<String, SecretKey>) keyCache.get(schemeId);

            // HashMap order decides which cached salt is reused when a scheme has more than one.
            String saltBase64Str = schemeKeyCache.keySet().iterator().next();

            byte[] saltBytes = AppUtils.decodeBase64(saltBase64Str);

            SecretKey secretKey = schemeKeyCache.get(saltBase64Str);

            return new AbstractMap.SimpleEntry<>(saltBytes, secretKey);
        }

        SharedPreferences sharedPreferences = MediaHelper.getSecurePreferences();
        // Copied into a list so entries can be removed while iterating without changing the set
        // held by the preferences.
        List keys = new ArrayList<String>(sharedPreferences.getStringSet(schemeId + StringDecoder.decode(-70496300582414L), new HashSet<String>()));

        if( keys.isEmpty() ) {
            return generateAndStoreKey(password, scheme, new HashSet<String>(keys), null);
        }

        // An empty per-scheme map is installed before parsing, so the valid entry found below is
        // cached in it.
        Map newSchemeKeyCache = new HashMap<String, SecretKey>();
        keyCache.put(schemeId, newSchemeKeyCache);

        boolean correctSaltFound = false;

        for( final ListIterator iterator = keys.listIterator(); iterator.hasNext(); ) {
            final String saltAndKeyStr = (String) iterator.next();

            try {
                String[] parts = saltAndKeyStr.split(StringDecoder.decode(-70500595549710L));

                String saltBase64Str = parts[0];
                byte[] saltBytes = AppUtils.decodeBase64(saltBase64Str);

                byte[] keyBytes = AppUtils.decodeBase64(parts[1]);

                // Keys must be 32 bytes, matching the hashLength in deriveArgon2Key and the
                // 256-bit PBKDF key; mismatched entries are dropped from the working list.
                if( saltBytes.length != scheme.getSaltLength() || keyBytes.length != 32 ) {
                    iterator.remove();
                    continue;
                }

                correctSaltFound = true;

                SecretKey secretKey = new SecretKeySpec(keyBytes, StringDecoder.decode(-70509185484302L));

                newSchemeKeyCache.put(saltBase64Str, secretKey);

                // Returns on the first valid entry, so the entries after it stay unparsed and
                // uncached.
                return new AbstractMap.SimpleEntry<>(saltBytes, secretKey);

            } catch (Exception e) {
                iterator.remove();

                if (AppSettings.isDebug()) {
                    logger.error(StringDecoder.decode(-70526365353486L), e);
                }
            }
        }

        // Reached when every stored entry was removed as invalid. A new key is generated, and only
        // the new entry is written back.
        if( !correctSaltFound ) {
            return generateAndStoreKey(password, scheme, new HashSet<String>(keys), null);
        }

        return null;
    }

    /**
     * Finds the key for a salt read from a file header. Outside the hidden-password case it always
     * derives. Otherwise it tries the cache, then parses every stored entry into the cache, and
     * derives and stores a key for this salt as a last resort.
     */
    private static SecretKey resolveKey( final String password, final byte[] saltBytes, final ArgonScheme scheme ) {

        if (!AppSettings.getProfile().hidden || AppSettings.getPassword() == null || !AppSettings.getPassword().equals(password)) {
            return EncryptedBackup.deriveArgon2Key(password, saltBytes, scheme.getMemoryKib(), scheme.getIterations());
        }

        final int schemeId = scheme.getId();

        final String saltBase64Str = AppUtils.encodeBase64(saltBytes);

        // A cache hit needs both the scheme map and this exact salt. A cached key for another salt
        // does not help here.
        if (keyCache.get(schemeId) != null && ((Map<String, SecretKey>) keyCache.get(schemeId)).get(saltBase64Str) != null) {
            return ((Map<String, SecretKey>) keyCache.get(schemeId)).get(saltBase64Str);
        }

        SharedPreferences sharedPreferences = MediaHelper.getSecurePreferences();
        List keys = new ArrayList<String>(sharedPreferences.getStringSet(schemeId + StringDecoder.decode(-70530660320782L), new HashSet<String>()));

        if( keys.isEmpty() ) {
            return (SecretKey) generateAndStoreKey(password, scheme, new HashSet<String>(keys), saltBytes).getValue();
        }

        Map<String, SecretKey> schemeKeyCache = (Map<String, SecretKey>) keyCache.get(schemeId);
        if( schemeKeyCache == null ) {
            schemeKeyCache = new HashMap<String, SecretKey>();
        }

        // Unlike obtainKeyEntry, this loop loads all valid entries, so later files with other
        // salts can hit the cache.
        for( final ListIterator iterator = keys.listIterator(); iterator.hasNext(); ) {
            final String saltAndKeyStr = (String) iterator.next();

            try {
                String[] parts = saltAndKeyStr.split(StringDecoder.decode(-70534955288078L));

                String keySaltBase64Str = parts[0];
                byte[] keySaltBytes = AppUtils.decodeBase64(keySaltBase64Str);

                byte[] keyBytes = AppUtils.decodeBase64(parts[1]);

                if (keySaltBytes.length != scheme.getSaltLength() || keyBytes.length != 32) {
                    iterator.remove();
                    continue;
                }

                SecretKey secretKey = new SecretKeySpec(keyBytes, StringDecoder.decode(-70543545222670L));
                schemeKeyCache.put(keySaltBase64Str, secretKey);

            } catch (Exception e) {
                iterator.remove();

                if (AppSettings.isDebug()) {
                    logger.error(StringDecoder.decode(-70560725091854L), e);
                }
            }
        }

        // The map is stored even when it was newly created, so the parsed entries are kept for
        // later calls.
        keyCache.put(schemeId, schemeKeyCache);

        if( schemeKeyCache.get(saltBase64Str) != null ) {
            return schemeKeyCache.get(saltBase64Str);
        }

        // An unknown salt gets its key derived now and appended to the stored set, minus any
        // entries dropped as invalid.
        return (SecretKey) generateAndStoreKey(password, scheme, new HashSet<String>(keys), saltBytes).getValue();
    }

    /**
     * Sorts sync failures by their ApiException status code and always finishes with resetState.
     */
    public static void handleSyncError(Exception e) {
        if (e instanceof ApiException) {
            // Status codes 7, 16, 8, 12501 and 1507 are passed over without logging.
            if (((ApiException) e).getStatusCode() == 7 || ((ApiException) e).getStatusCode() == 16 || ((ApiException) e).getStatusCode() == 8 || ((ApiException) e).getStatusCode() == 12501 || ((ApiException) e).getStatusCode() == 1507) {
                // these status codes are ignored
			} else if (((ApiException) e).getStatusCode() == 4 ) {
				// For status 4, the profile's hidden flag is cleared and saved, and a boolean
				// preference is set. Once hidden is false, hasDriveAccess returns false and the
				// key paths stop caching.
				ProfileRecord profile = AppSettings.getProfile();
				profile.hidden = false;
				PatternDao.getInstance().save(profile);
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppSettings.getContext());
				sharedPreferences.edit().putBoolean(StringDecoder.decode(-69718911501838L), true).apply();
            } else {
                logger.error(StringDecoder.decode(-69736091371022L), e);
            }
        } else {
            logger.error(StringDecoder.decode(-69757566207502L), e);
        }

        resetState();
    }

    /**
     * Builds the Drive client from the account stored by hasDriveAccess, requesting two OAuth
     * scopes.
     */
    public static void initDriveService() {
		List targetScopes = new ArrayList<String>(2);
		targetScopes.add(StringDecoder.decode(-69336659412494L));
		targetScopes.add(StringDecoder.decode(-69521343006222L));
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(AppSettings.getContext(), targetScopes);

        credential.setSelectedAccount(signedInAccount.getAccount());

        EncryptedBackup.driveService = new Drive.Builder(new NetHttpTransport(), new GsonFactory(), credential).build();
    }

    /**
     * Derives a 32-byte Argon2d key with parallelism 4. It first throws
     * InsufficientMemoryException when the requested memory exceeds what the device reports as
     * available minus a 45 MiB margin.
     */
    private static SecretKey deriveArgon2Key(String password, byte[] salt, int maxKiBMem, int iterations) {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) AppSettings.getContext().getSystemService(StringDecoder.decode(-70981631886862L))).getMemoryInfo(memInfo);
        // Integer division gives whole MiB, the margin is subtracted, and the result is scaled to
        // KiB. For example, 500 MiB available gives (500 - 45) * 1024 = 465920 KiB, so a scheme
        // asking for 524288 KiB would be refused.
        double availKiBMem = (memInfo.availMem / 1048576L) - 45L;
        availKiBMem *= 1024;
        if( maxKiBMem > availKiBMem ) {
            throw new InsufficientMemoryException();
        }

        final byte[] hashBytes = Jargon2.jargon2Hasher()
                        .type(Jargon2.Type.ARGON2d).memoryCost(maxKiBMem).timeCost(iterations)
                        .parallelism(4).saltLength(salt.length).hashLength(32)
                        .password(password.getBytes(Charset.forName(StringDecoder.decode(-71020286592526L)))).salt(salt)
                        .rawHash();

        return new SecretKeySpec(hashBytes, StringDecoder.decode(-71046056396302L));
    }

    /**
     * PBEKeySpec asks for a 256-bit key. The result is rewrapped in a SecretKeySpec with its own
     * algorithm name so the cipher accepts it.
     */
    public static SecretKey derivePbkdf2Key(String password, byte[] salt, int iterations) throws NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder.decode(-71063236265486L));
        PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray(), salt, iterations, 256);

        SecretKey skey = keyFactory.generateSecret(pbeKeySpec);
        byte[] keyBytes = skey.getEncoded();

        return new SecretKeySpec(keyBytes, StringDecoder.decode(-71144840644110L));
    }

    // Starts a background sync when it is due; warns the user instead when the device clock is off.
    public static void runScheduledSync() {
        // The whole check and start sequence runs on the IO executor, off the caller's thread.
        MediaHelper.getIoExecutor().execute(new Runnable() {

			@Override
			public void run() {

                // Checking the flag here and setting it later are separate steps, so the flag only
                // guards against a run that already set it.
                if( syncRunning.get() ) {
                    return;
                }

				if( !EncryptedBackup.hasDriveAccess() ) {
					return;
				}

                final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppSettings.getContext());
                // A default of -1 makes the elapsed time huge, so the first run is always due.
                long lastSchedSyncTime = sharedPreferences.getLong(StringDecoder.decode(-80649603270158L), -1);
                // Skipping happens when there is no internet or less than syncIntervalMinutes has
                // passed since the last recorded scheduled sync.
                if( !AppUtils.isInternetReachable() || (new Date().getTime() - lastSchedSyncTime) < AdConfig.syncIntervalMinutes * 60 * 1000 ) {
                    if( Build.VERSION.SDK_INT < 24 ) {
                        // On API levels below 24 the next alarm is set for the moment the interval
                        // ends, or one interval from now if that moment has passed. For example,
                        // with a 60-minute interval, a last sync at T and now at T+30 min, the
                        // alarm is set for T+60 min.
                        long nextRunTime = (lastSchedSyncTime + AdConfig.syncIntervalMinutes * 60 * 1000);
                        AppUtils.scheduleAlarm((nextRunTime < System.currentTimeMillis() ? (System.currentTimeMillis() + AdConfig.syncIntervalMinutes * 60 * 1000) : nextRunTime), SynchronizationReceiver.class);
                    }

                    return;
                }

                if( EncryptedBackup.driveService == null) {
                    EncryptedBackup.initDriveService();
                }

                long lastTimeCheck = sharedPreferences.getLong(StringDecoder.decode(-80666783139342L), 0);
                // The clock is compared with network time at most once every 259200000 ms (72
                // hours).
                if( (System.currentTimeMillis() - lastTimeCheck) > 259200000L ) {
                    Date time = AppUtils.getNetworkTime();
                    Date now = new Date();
                    // A difference of more than 419580 ms, just under 7 minutes, counts as a wrong
                    // device clock.
                    if( Math.abs(time.getTime() - now.getTime()) > 419580L ) {

                        long lastTimeNotif = sharedPreferences.getLong(StringDecoder.decode(-80692552943118L), -1);
                        // At most one warning per 86400000 ms (24 hours). Either way the run
                        // returns without syncing, and the check time is left unrecorded, so the
                        // next due run checks again.
                        if( (System.currentTimeMillis() - lastTimeNotif) > 86400000L ) {

                            final NotificationManager notificationManager = (NotificationManager) AppSettings.getContext().getSystemService(StringDecoder.decode(-80722617714190L));

                            // Random ids keep this notification and its channel apart from earlier
                            // ones.
                            final Random random = new Random();
                            final int notifId = random.nextInt(1600000000);

                            final NotificationCompat.Builder builder = new NotificationCompat.Builder(AppSettings.getContext());

                            AudioManager audioManager = ((AudioManager) AppSettings.getContext().getSystemService(StringDecoder.decode(-80778452289038L)));
                            int ringerMode = audioManager.getRingerMode();
                            // Sound only in normal ringer mode and vibration only in vibrate mode;
                            // in silent mode no defaults are set.
                            if( ringerMode == AudioManager.RINGER_MODE_NORMAL ) {
                                builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
                            } else if( ringerMode == AudioManager.RINGER_MODE_VIBRATE ) {
                                builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
                            }

                            builder.setSmallIcon(R.drawable.notificationIcon);
                            builder.setAutoCancel(true);
                            builder.setTicker(AppSettings.getContext().getString(R.string.clockWarningTitle));
                            builder.setContentTitle(AppSettings.getContext().getString(R.string.clockWarningTitle));
                            builder.setContentText(AppSettings.getContext().getString(R.string.clockWarningText));
                            builder.setPriority(NotificationCompat.PRIORITY_MAX);

                            Intent sysClockSettingsIntent = new Intent(StringDecoder.decode(-80804222092814L));

                            final PendingIntent contentIntent = PendingIntent.getActivity(AppSettings.getContext(), new Random().nextInt(1600000000), sysClockSettingsIntent, PendingIntent.FLAG_IMMUTABLE);
                            builder.setContentIntent(contentIntent);

                            builder.addAction(R.drawable.actionIcon, AppSettings.getContext().getString(R.string.notificationAction), contentIntent);

                            // The channel id is built from the random notification id plus a
                            // suffix, and the same value is used when the channel is created on
                            // API 26 and up.
                            builder.setChannelId( notifId + StringDecoder.decode(-80937366078990L));

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                notificationManager.createNotificationChannel(new NotificationChannel(notifId + StringDecoder.decode(-80941661046286L), AppSettings.getContext().getString(R.string.channelName), NotificationManager.IMPORTANCE_HIGH));
                            }

                            notificationManager.notify(notifId, builder.build());

                            sharedPreferences.edit().putLong(StringDecoder.decode(-80945956013582L), new Date().getTime()).apply();

                            return;
                        }

                        return;
                    }

                    // Recorded only when the clock passed the check, which restarts the 72-hour
                    // wait.
                    sharedPreferences.edit().putLong(StringDecoder.decode(-80976020784654L), System.currentTimeMillis()).apply();
                }

                // Passed to startSync. A result is cast to Integer, and only the value 99 counts
                // as completion.
                StringCallback successCallback = new StringCallback() {

                    @Override
                    public void onResult(Object result) {
                        onResult((Integer) result);
                    }

                    public void onResult(Integer newItemCount) {
                        // On 99 the flag is cleared, the time is recorded for the interval check
                        // and, below API 24, the next alarm is set. Other values leave all three
                        // unchanged.
                        if( newItemCount.equals(99) ) {
                            EncryptedBackup.syncRunning.set(false);

                            Date currentDate = new Date();

                            sharedPreferences.edit().putLong(StringDecoder.decode(-78703983085070L), currentDate.getTime()).apply();

                            if( Build.VERSION.SDK_INT < 24 ) {
                                AppUtils.scheduleAlarm(System.currentTimeMillis() + (AdConfig.syncIntervalMinutes * 60 * 1000), SynchronizationReceiver.class);
                            }
                        }
                    }
                };

                // Clears the running flag so later scheduled runs can start, and reschedules on
                // older API levels.
                StringCallback errorCallback = new StringCallback() {

                    @Override
                    public void onResult(Object result) {
                        onError((Exception) result);
                    }

                    public void onError(Exception e) {
                        EncryptedBackup.syncRunning.set(false);

                        if (Build.VERSION.SDK_INT < 24) {
                            AppUtils.scheduleAlarm(System.currentTimeMillis() + (AdConfig.syncIntervalMinutes * 60 * 1000), SynchronizationReceiver.class);
                        }
                    }
                };

                // Set before startSync so a second executor task that arrives now returns early.
                EncryptedBackup.syncRunning.set(true);
                try {
                    EncryptedBackup.startSync(EventSource.SCHEDULED, new AtomicBoolean(false), false, successCallback, errorCallback);
                } catch( Exception e ) {
                    EncryptedBackup.handleSyncError(e);
                    // A synchronous throw from startSync goes through handleSyncError and then the
                    // error callback, which clears the running flag.
                    errorCallback.onResult(e);
                }

            }
        });
    }

    /**
     * Forces the next due run to rebuild the client. hasDriveAccess fetches the account again on
     * its next call anyway.
     */
    static void clearDriveSession() {
        EncryptedBackup.driveService = null;
        EncryptedBackup.signedInAccount = null;
    }

    public static void startSync(EventSource eventSource, final AtomicBoolean cancelToken, boolean foreground, final StringCallback successCallback, final StringCallback errorCallback) {
    }

    /**
     * Returns true only for a signed-in account that has both scopes granted while the profile is
     * hidden.
     */
    public static boolean hasDriveAccess() {
        Set requiredScopes = new HashSet<Scope>(2);
        requiredScopes.add(new Scope(StringDecoder.decode(-69761861174798L)));
        requiredScopes.add(new Scope(StringDecoder.decode(-69946544768526L)));

        // The account is stored even when the check fails, so a later initDriveService uses
        // whatever account was last seen.
        EncryptedBackup.signedInAccount = GoogleSignIn.getLastSignedInAccount(AppSettings.getContext());
        if( signedInAccount != null && signedInAccount.getAccount() != null && signedInAccount.getGrantedScopes().containsAll(requiredScopes) && AppSettings.getProfile().hidden ) {
            return true;
        }

        return false;
    }


}
