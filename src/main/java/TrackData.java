/**
 * Holds fixed per-location race-track tables and hands them out by location index. The tables
 * cover names, asset paths, unlock levels, mesh and surface IDs, cell adjacency, pickup spawns, a
 * waypoint path, section boxes and headings. Most tables come from field initializers, but the
 * waypoint, start-height, section and heading tables are built in the constructor.
 * getLocationCount and getUnlockedIndices supply the indices that the other getters take. The
 * array getters return the stored arrays themselves, not copies, so a caller that writes into one
 * changes what every later call sees.
 */
public final class TrackData {
    private String[] _locationNames = {
        "Sarayburnu"
    };

    /**
     * Field initializers run in the order written, so _locationNames is already set here. Every
     * other per-location table must have at least this many rows, because getUnlockedIndices and
     * the getters index them by location.
     */
    private int _locationCount = _locationNames.length;

    private String[] _imagePaths = {
        "/resimler/secim_01sarayburnu.jpg"
    };

    /**
     * getUnlockedIndices offers a location only when its entry here is at most the player's level,
     * so 0 makes Sarayburnu available from level 0 upward.
     */
    private int[] _requiredLevels = {
        0
    };

    /**
     * These are bare file names; getTrackPath adds the folder in front of them.
     */
    private String[] _trackFiles = {
        "sehir1duz_lambatabelayok.m3g"
    };

    private int[] _extraLaps = {
        0
    };

    private float[] offsets = {
        0.0f
    };

    /**
     * Mesh user IDs for the track. 15 also heads the row in movingObstacles, and 1271 heads the
     * row in animatedTextures.
     */
    private int[][] transparentMeshIds = {
        {15, 292, 1271, 304, 977, 177}
    };

    private int[][][] movingObstacles = {
        {                                    // 0: Sarayburnu
            {15, 0, 2}
        }
    };

    /**
     * Holds one eight-int row per entry; the first value of the Sarayburnu row, 1271, also appears
     * in transparentMeshIds.
     */
    private int[][][] animatedTextures = {
        {
            {1271, 1500, 1, 3, 1, 4, 1, 1}
        }
    };

    /**
     * User IDs of the sixteen cell groups per track, in ascending order, one per adjacency row.
     */
    private int[][] cellGroupIds = {
        {                                    // 0: Sarayburnu
            134, 190, 280, 388, 473, 553, 615, 665,
            733, 777, 815, 913, 1062, 1136, 1234, 1326
        }
    };

    /**
     * Has sixteen rows, one per cellGroupIds entry. Each value is itself a row index from 0 to 15
     * into this same table; for example, row 0 {4, 1} points at rows 4 and 1.
     */
    private int[][][] adjacency = {
        {{4, 1}, {0, 2, 3}, {1, 3, 7}, {2, 7, 11}, {8, 0, 1}, {6, 9, 12, 13}, {10, 5}, {3, 11, 15},
         {9, 4, 12}, {5, 8, 10, 12, 13, 14}, {9, 6, 5, 11, 14, 15}, {7, 15, 14}, {12, 12}, {14, 9, 8, 10, 12, 5},
         {15, 13, 12}, {11, 14, 13}}
    };

    /**
     * User IDs of the surfaces that never count as walls. Every entry is checked, so the row's
     * length is not tied to the adjacency rows.
     */
    private int[][] nonWallIds = {
        {133, 171, 237, 375, 460, 540, 602, 652, 720, 776, 802, 894, 0, 1135, 1221, 1301}
    };

    /**
     * Three surface user IDs for Sarayburnu, returned as one array by getResetSurfaceIds.
     */
    private int[][] resetSurfaceIds = {
        {                                    // 0: Sarayburnu
            37, 26, 315
        }
    };

    /**
     * The icons are shared by all locations rather than kept per track.
     */
    private String[] _iconFiles = {
        "ikon_tamir.png", "ikon_para.png", "ikon_nitro.png", "ikon_supernitro.png"
    };

    /**
     * Seven points per track, matched position by position with the seven entries in pickupTypes.
     */
    private float[][][] spawnPoints = {
        {                                    // 0: Sarayburnu
            {-246.0f, 231.0f, 0.0f}, {63.0f, 333.0f, 0.0f}, {261.0f, 338.0f, 0.0f},
            {170.0f, -164.0f, 0.0f}, {-98.0f, -29.0f, 0.0f}, {2.0f, -194.0f, 0.0f},
            {-210.0f, -388.0f, 0.0f}
        }
    };

    /**
     * Holds seven values, one per spawnPoints entry, each within 0 to 3, the same range as the
     * indices of the four _iconFiles entries.
     */
    private int[][] pickupTypes = {
        {3, 1, 0, 1, 2, 2, 2}
    };

    /**
     * This field and the three below stay null until the constructor assigns them.
     */
    private float[][][] waypoints;
    private float[] startHeights;
    private float[][][] sectionBounds;
    private float[][] headings;

    /**
     * Only waypoints, startHeights, sectionBounds and headings are stored in fields; the boat and
     * formation arrays built first stay local to this constructor.
     */
    public TrackData() {
        // Boat models
        String[] _boatModelFiles = {
            "/objeler/tekne_motoryat.m3g", "/objeler/tekne_yelkenli.m3g"
        };

        // Boat paths: Sarayburnu
        float[][][] _sarayBoatPaths = new float[1][][];
        _sarayBoatPaths[0] = new float[][]{
            {74.0f, -475.0f, 90.0f}, {48.0f, -480.0f, 90.0f},
            {26.0f, -473.0f, 90.0f}, {6.0f, -462.0f, 90.0f},
            {-15.0f, -458.0f, 90.0f}
        };

        int[][] _sarayBoatModelIndices = new int[1][];
        _sarayBoatModelIndices[0] = new int[]{
            0, 1, 0, 0, 1
        };

        int[] _sarayFormations = {
            8, 9
        };

        // Each point is an {x, y} pair. getStartX and getStartZ read the first point, so
        // every path needs at least one point.
        waypoints = new float[][][]{
            {
                {-245.0f, -40.0f}, {-245.0f, 220.76f}, {-240.59f, 265.81f},
                {-272.0f, 319.42f}, {-323.61f, 384.68f}, {-292.92f, 451.85f},
                {-195.31f, 428.7f}, {-87.03f, 371.61f}, {-27.95f, 336.26f},
                {91.96f, 331.12f}, {299.75f, 332.89f}, {320.77f, 332.51f},
                {356.23f, 278.79f}, {342.92f, -93.43f}, {321.57f, -135.74f},
                {249.77f, -159.73f}, {99.16f, -162.45f}, {55.43f, -141.1f},
                {65.12f, -77.01f}, {110.74f, 28.0f}, {28.68f, 80.03f},
                {-48.6f, 63.82f}, {-91.25f, -9.07f}, {-117.35f, -121.43f},
                {-72.18f, -166.31f}, {109.13f, -230.79f}, {126.1f, -276.76f},
                {100.27f, -388.71f}, {61.93f, -412.74f}, {13.01f, -394.57f},
                {-62.51f, -352.0f}, {-152.21f, -379.69f}, {-291.26f, -385.62f},
                {-329.08f, -366.03f}, {-342.2f, -294.33f}, {-293.03f, -238.0f},
                {-246.23f, -197.88f}, {-243.98f, -119.55f}
            }
        };

        // Start height: Sarayburnu
        startHeights = new float[]{
            1.0f
        };

        // Track sections: Sarayburnu
        sectionBounds = new float[][][]{
            {
                {-272.0f, 77.0f, -217.0f, 47.0f}, {-272.0f, 137.0f, -216.0f, 107.0f},
                {-272.0f, 197.0f, -213.0f, 167.0f}, {-272.0f, 257.0f, -214.0f, 227.0f},
                {-306.0f, 317.0f, -210.0f, 287.0f}, {-348.0f, 367.0f, -244.0f, 337.0f},
                {-362.0f, 427.0f, -300.0f, 397.0f}, {-270.0f, 483.0f, -240.0f, 423.0f},
                {-210.0f, 475.0f, -180.0f, 392.0f}, {-150.0f, 443.0f, -120.0f, 356.0f},
                {-90.0f, 413.0f, -60.0f, 325.0f}, {-30.0f, 378.0f, 0.0f, 305.0f},
                {30.0f, 367.0f, 60.0f, 303.0f}, {90.0f, 367.0f, 120.0f, 305.0f},
                {260.0f, 368.0f, 290.0f, 305.0f}, {324.0f, 300.0f, 386.0f, 270.0f},
                {324.0f, 240.0f, 386.0f, 210.0f}, {321.0f, 180.0f, 383.0f, 150.0f},
                {320.0f, 120.0f, 381.0f, 90.0f}, {317.0f, 60.0f, 380.0f, 30.0f},
                {315.0f, 0.0f, 380.0f, -30.0f}, {313.0f, -60.0f, 379.0f, -90.0f},
                {260.0f, -127.0f, 290.0f, -187.0f}, {120.0f, -130.0f, 150.0f, -190.0f},
                {15.0f, -90.0f, 90.0f, -120.0f}, {37.0f, -30.0f, 128.0f, -60.0f},
                {72.0f, 30.0f, 139.0f, 0.0f}, {40.0f, 106.0f, 70.0f, 32.0f},
                {-20.0f, 116.0f, 10.0f, 50.0f}, {-108.0f, 50.0f, -21.0f, 20.0f},
                {-133.0f, -10.0f, -50.0f, -40.0f}, {-141.0f, -40.0f, -64.0f, -70.0f},
                {-145.0f, -100.0f, -73.0f, -130.0f}, {-70.0f, -135.0f, -40.0f, -209.0f},
                {-10.0f, -155.0f, 20.0f, -232.0f}, {93.0f, -260.0f, 157.0f, -290.0f},
                {87.0f, -320.0f, 156.0f, -350.0f}, {40.0f, -375.0f, 70.0f, -447.0f},
                {-20.0f, -328.0f, 10.0f, -430.0f}, {-80.0f, -322.0f, -50.0f, -407.0f},
                {-140.0f, -332.0f, -110.0f, -413.0f}, {-200.0f, -356.0f, -170.0f, -420.0f},
                {-260.0f, -353.0f, -230.0f, -418.0f}, {-373.0f, -310.0f, -313.0f, -340.0f},
                {-367.0f, -250.0f, -243.0f, -280.0f}, {-311.0f, -190.0f, -211.0f, -220.0f},
                {-280.0f, -130.0f, -209.0f, -160.0f}, {-279.0f, -70.0f, -210.0f, -100.0f},
                {-279.0f, -10.0f, -212.0f, -40.0f}
            }
        };

        // Headings: Sarayburnu
        headings = new float[][]{
            {
                0.0f, 0.0f, 0.0f, 0.0f, 315.0f, 315.0f, 45.0f, 120.0f,
                130.0f, 135.0f, 135.0f, 90.0f, 90.0f, 90.0f, 90.0f, 180.0f,
                180.0f, 180.0f, 180.0f, 180.0f, 180.0f, 180.0f, 270.0f, 270.0f,
                15.0f, 10.0f, 345.0f, 180.0f, 255.0f, 210.0f, 195.0f, 195.0f,
                165.0f, 105.0f, 105.0f, 190.0f, 190.0f, 310.0f, 310.0f, 230.0f,
                230.0f, 270.0f, 270.0f, 0.0f, 45.0f, 0.0f, 0.0f, 0.0f,
                0.0f
            }
        };
    }

    public final int getLocationCount() {
        return _locationCount;
    }

    /**
     * Works in two passes. The first collects qualifying indices into an array sized for all
     * locations, and the second copies the first count of them into an exact-length array, so the
     * indices come out ascending. With the single level-0 track, playerLevel 0 gives {0} and
     * playerLevel -1 gives an empty array, not null.
     */
    public final int[] getUnlockedIndices(int playerLevel) {
        int[] result = new int[_locationCount];
        int count = 0;

        for (int i = 0; i < _locationCount; i++) {
            if (_requiredLevels[i] <= playerLevel) {
                result[count++] = i;
            }
        }

        // Trimming to count lets callers use the result's length as the number of unlocked
        // locations.
        int[] unlocked = new int[count];
        for (int j = 0; j < count; j++) {
            unlocked[j] = result[j];
        }
        return unlocked;
    }

    public final String getLocationName(int idx) {
        // As with every indexed getter here, an index outside 0 to getLocationCount() - 1 throws
        // ArrayIndexOutOfBoundsException.
        return _locationNames[idx];
    }

    public final String getImagePath(int idx) {
        // The stored image paths are already absolute, unlike the track file names, which
        // getTrackPath prefixes.
        return _imagePaths[idx];
    }

    public final int getRequiredLevel(int idx) {
        return _requiredLevels[idx];
    }

    public final String getTrackPath(int idx) {
        // Joins the prefix and the file name; index 0 gives
        // /objeler/parkurlar/sehir1duz_lambatabelayok.m3g.
        return new StringBuffer().append("/objeler/parkurlar/").append(_trackFiles[idx]).toString();
    }

    public final int getExtraLaps(int idx) {
        return _extraLaps[idx];
    }

    public final int[] getTransparentMeshIds(int idx) {
        return transparentMeshIds[idx];
    }

    public final int[][] getMovingObstacles(int idx) {
        return movingObstacles[idx];
    }

    /**
     * This returns the rows of animatedTextures, each holding eight ints. The cellGroupIds table is
     * read through getCellGroupId instead.
     */
    public final int[][] getAnimatedTextures(int idx) {
        return animatedTextures[idx];
    }

    /**
     * This returns a single value from the 16-entry cellGroupIds row of the given track.
     */
    public final int getCellGroupId(int trackIdx, int idx) {
        // Java checks both indices against the array bounds; for Sarayburnu, idx runs from 0 to
        // 15.
        return cellGroupIds[trackIdx][idx];
    }

    public final int[][] getAdjacency(int idx) {
        // The inner rows hold two to six entries each, so callers must loop by each row's own
        // length.
        return adjacency[idx];
    }

    public final int[] getNonWallIds(int idx) {
        return nonWallIds[idx];
    }

    public final int[] getResetSurfaceIds(int idx) {
        return resetSurfaceIds[idx];
    }

    public final float[][] getSpawnPoints(int idx) {
        // Each point holds three floats, and the third is 0.0 for every Sarayburnu point.
        return spawnPoints[idx];
    }

    public final int[] getPickupTypes(int idx) {
        return pickupTypes[idx];
    }

    public final int getIconCount() {
        // This count does not depend on a location; it is 4.
        return _iconFiles.length;
    }

    public final String getIconPath(int idx) {
        // Index 0 gives /objeler/ikon_tamir.png; unlike getTrackPath, no parkurlar folder is
        // added.
        return new StringBuffer().append("/objeler/").append(_iconFiles[idx]).toString();
    }

    public final float[][] getWaypoints(int idx) {
        return waypoints[idx];
    }

    public final float[][] getSectionBounds(int idx) {
        // Sarayburnu has 49 rows of four floats, the same count as its headings row, so the two
        // line up by position.
        return sectionBounds[idx];
    }

    public final float[] getHeadings(int idx) {
        // The values run from 0.0 to 345.0, all below 360, with one per section box.
        return headings[idx];
    }

    public final float getStartX(int idx) {
        // Reads the x of the first waypoint, which is -245.0 for Sarayburnu; together with
        // getStartZ it gives the start point of the path.
        return waypoints[idx][0][0];
    }

    /**
     * The z of the path's first point; for Sarayburnu this is -40.0.
     */
    public final float getStartZ(int idx) {
        return waypoints[idx][0][1];
    }

    /**
     * The start height is taken from the constructor-built table, one entry per location.
     */
    public final float getStartHeight(int idx) {
        // Returns 1.0 for Sarayburnu. It is kept in its own table because each waypoint holds only
        // two values.
        return startHeights[idx];
    }
}
