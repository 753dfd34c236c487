/*
 * Supplies English debug message texts by key through the standard ResourceBundle lookup.
 * ListResourceBundle calls getContents, copies each key/value pair of the static table into its
 * own map, and getString or getObject then return the text stored for a key. Most texts end in a
 * colon and space, or in a single space, so the caller can append a detail such as a file name,
 * count or time; the rest are complete sentences. A key missing from the table sends the lookup to
 * a parent bundle, and getString throws MissingResourceException when no bundle in the chain holds
 * it.
 */
package com.ibm.hrl.juru.resources;

import java.util.ListResourceBundle;

/**
 * This is the default message file for messages used for debugging purposes.
 */
public class DebugResourceBundle extends ListResourceBundle {

    /**
     * Returns the same static array on every call rather than a fresh one. ListResourceBundle
     * reads it only when its lookup map is first built, so rows changed in the array after the
     * first key lookup are not seen by later lookups on that bundle instance.
     */
    public java.lang.Object[][] getContents() {
        // The field is package-visible, so classes in this package can read the same table
        // directly, without a bundle instance or its parent chain.
        return contents;
    }

    /**
     * Each row is a pair of key and message text. The key must be a String and is matched
     * case-sensitively, so callers must spell it exactly as listed: "RecoveryStartMsg" is found,
     * "recoveryStartMsg" is not. Rows are grouped by area: indexing and inversion, trie and
     * dictionary, string decoding, language parsing, document maintenance, index recovery,
     * locking, access handles, cluster access, upgrade, migration and threads. Texts with a
     * trailing ": " expect a value after them; for example getString("invertFileTime") + 120
     * yields "File inversion time: 120". The indented recovery step texts are laid out to print
     * under the RecoveryStepsHdrMsg header line. The final modifier fixes only the array
     * reference; the rows themselves can still be changed.
     */
    final static Object[][] contents = { { "addDirectoryMsg", "Adding directory: " },{ "addFileMsg", "Adding file: " },
            { "invertFileMsg", "Inverting file: " },{ "invertFileTime", "File inversion time: " },
            { "successfulLoadingJlwDllMsg", "JlwJni dll loaded succefully." },{ "openTrieReadModeMsg", "Opening trie in READ_ONLY mode." },
            { "openTrieReadWriteModeMsg", "Opening trie in READ_WRITE mode." },
            { "numNodesInTrieMsg", "Number of nodes in trie: " },{ "dicActivatingMsg", "PoeDic: Dictionary has been activated: " },
            { "dicReturnCodeMsg", "PoeDic: Return code is: " },{ "dicDeActivatingMsg", "PoeDic: Dictionary has been deActivated: " },
            { "dicNullMsg", "PoeDic: Dictionary is null: " },{ "dictionaryNameMsg", "PoeDic: Dictionary name: " },
            { "StringDecodeEOL", "StrUtil: Decoding a string with eol indicator: " },
            { "StringDecodeBadChar", "StrUtil: Decoding a string with a bad indicator: " },
            { "StringDecodeNoChar", "StrUtil: Decoding a string with no indicator: " },

            { "FrostLangCreationFailedMsg", "FrostLanguage creation failed. " },
            { "FrostParseFailedMsg", "Frost parsing failed: " },
            { "FrostParseError", "Frost query parsing failed: " },
            { "FrostParseFailedEmptyTextMsg", "Frost parsing failed: empty text" },

            { "FrostZeroSentLengthMsg", "Frost end pos of BREAKPOINT_SENTENCE is smaller then begin pos of sentence." },

            { "RemoveDocBuildRaceMsg", "Race: removeDoc might interfere with build - waiting for build: " },
            { "RemoveOld1NotFoundMsg", "DocumentDoesNotExistException: DoMaintenance: old1: " },
            { "RemoveOld2NotFoundMsg", "DocumentDoesNotExistException: DoMaintenance: old2: " },

            { "RecoveryStartMsg", "Recovery: Index is corrupted, starting to recover the index." },
            { "RecoverySuccessMsg", "Recovery: Index was successfully recovered! Recovery time (in milliseconds): " },
            { "RecoveryStepsHdrMsg", "  The following recovery steps were required:" },
            { "RecoveryRWIdxPropsMsg", "    - Index Properties wrt Read and Write Indexes were fixed." },
            { "RecoveryDualIndexPropsMsg", "    - Dual Index Properties were fixed." },
            { "RecoveryFwdIdxPropsMsg", "    - Index Properties wrt Active and Passive Forward Indexes were fixed." },
            { "RecoveryRemovedDocsMsg", "    - Corrupted Removed Documents lists were fixed." },
            { "RecoveryUserPropsMsg", "    - Corrupted User Properties were fixed." },
            { "RecoveryIndexPropsMsg", "    - Corrupted Index Properties were fixed." },
            { "RecoveryForwardIndexMsg", "    - Corrupted Forward Index was fixed." },
            { "RecoveryBuildStartIndexMsg", "    - Index was restored to a pre-build state." },
            { "RecoveryUseReadIndexMsg", "    - Read Index was copied into Write Index." },
            { "RecoveryRemoveActFwdMsg", "    - Empty old active forward index was removed." },
            { "RecoveryOld0NotFoundMsg", "DocumentDoesNotExistException: Recovery: Index rebuild: normal: " },
            { "RecoveryOld1NotFoundMsg", "DocumentDoesNotExistException: Recovery: Index rebuild: old1: " },
            { "RecoveryOld2NotFoundMsg", "DocumentDoesNotExistException: Recovery: Index rebuild: old2: " },
            { "RecoveryOldBothMsg",
                    "Recovery: Index Rebuild: Warning: Both old0 and old2 are not empty! Doing both." },

            { "LockAttempt1FailMsg", "Lock failure: lock creation attempt 1 failed: " },
            { "LockAttempt2FailMsg", "Lock failure: lock creation attempt 2 failed: " },
            { "LockObsoleteMsg", "Lock: Releasing obsolete lock: " },
            { "LockThreadStartMsg", "Lock thread starting: " },
            { "LockThreadEndMsg", "Lock thread has ended: " },
            { "LockReleasedMsg", "Lock is released: " },
            { "DoubleLockError", "Lock is not valid.  Another lock might also be active: " },

            { "RequestWriteOnReadOnly", "Write access was requested despite the object being read-only: " },
            { "ManagerCreate", "Manager is being created: " },
            { "ManagerReopen", "Manager is being reopened: " },
            { "ManagerClose", "Manager is being closed: " },
            { "RequestWrite", "Write access is being requested: " },
            { "RequestRead", "Read access is being requested: " },
            { "RequestGentleWrite", "Gentle write access is being requested: " },
            { "ReleaseGentleWrite", "Gentle write handle is being released: " },
            { "ReleaseWrite", "Write handle is being released: " },
            { "ReleaseRead", "Read handle is being released: " },

            { "ClusterInit", "Cluster manager is being initialized: " },
            { "ClusterHasBuild", "Does the index already have a build file: " },
            { "ClusterInitDone", "Finished initializing cluster manager: " },
            { "ClusterNotReentrant", "This thread isn't reentrant: " },
            { "ClusterEndGrace", "Grace period over.  Write access granted: " },
            { "ClusterPolling", "Waiting for writer to finish: " },
            { "ClusterReadFail", "Read acces request timed out: " },
            { "ClusterRefresh", "Refreshing searchable index before read access granted: " },
            { "ClusterRefreshProps", "Refreshing index properties before read access granted: " },
            { "ClusterRefreshDone", "Finished refreshing index before read" },
            { "ClusterMarkStart", "Marking beginning of write access.  Old build number: " },
            { "ClusterMarkEnd", "Marking end of write acces.  New build number: " },
            { "ClusterRefresh", "Refreshing index in read-only DoubleIndex." },

            { "OpenedWritable", "Done opening writable index: " },
            { "UpgradeNotRequired", "Upgrade is not required for these data versions: " },
            { "UpgradeNotRequiredRO", "Upgrade is not required in ReadOnly mode for these data versions: " },
            { "UpgradeSuccess", "Upgraded sucessfully for these data versions: " },

            { "MigrateCreateIndex", "Creating new index for migration." },
            { "MigrateStartAddDocs", "Migrating documents from old index." },
            { "MigrateAddDoc", "Migrating document: " },
            { "MigrateStartAddTerms", "Migrating terms from old index." },
            { "MigrateAddTerm", "Migrating term: " },
            { "MigrateStartAddProps", "Migrating general properties from old index." },
            { "MigrateAddProp", "Migrating property: " },
            { "MigrateCreateSource", "Readying old index for migration: " },

            { "JavaThreadWarning",
                    "WARNING: Passing Java Thread to ThreadFactory layer is causing a memory leak: " }, };

    /**
     * <p>
     * This method returns the copyright notices for this class.
     * </p>
     * 
     * @return the copyright notice
     */
    protected static java.lang.String copyright() {
        // Returns a fixed multi-line notice whose pieces are joined with newline characters, with
        // no newline after the last line; the message table above does not depend on it.
        return "/**************************************************************************/\n"
                + "/*  Licensed Materials - Property of Acme                                 */\n"
                + "/*  (c) Copyright Acme Corporation 2003,2004.                             */\n"
                + "/*  All rights reserved.                                                  */\n"
                + "/*                                                                        */\n"
                + "/* US Government Users Restricted Rights - Use, duplication or            */\n"
                + "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
                + "/* Acme Corporation.                                                      */\n" + "/**************************************************************************/";
    }
}
