/**
 * Holds fixed per-car data as parallel tables, one row per car in the same order across all of
 * them, and answers lookups by slot number rather than by car. Each getter first maps the slot
 * through indices to a car row and then reads that row, so what a slot returns depends on how
 * indices was filled. The sized constructor starts every slot at car 0 until setIndex assigns it.
 * The no-argument constructor gives one slot per car, with slot i reading car i. No method of this
 * class writes to the car tables.
 */
public final class CarCatalog {
    private String[] brands;
    private String[] modelFiles;
    private int[] bodyMeshIds;
    private int[] lightIds;
    private float[][] accelerations;
    private float[][] handlings;
    private float[][] suspensions;
    private float[][] physics;
    private int[] gearCounts;
    private int[][] stats;

    /**
     * Number of slots, fixed at construction; it sets the length of indices and may differ from
     * the ten car rows.
     */
    private int count;

    /**
     * Maps each slot to a row of the car tables; every getter reads through it, so a value outside
     * 0 to 9 stored here makes those getters throw ArrayIndexOutOfBoundsException.
     */
    private int[] indices;

    /**
     * Creates num slots for a chosen set of cars; since a new int array is all zeros, every slot
     * reads car 0 (HOFT) until setIndex points it elsewhere.
     */
    public CarCatalog(int num)
    {
        super();
        // Display names in car order; row i of every table below describes the same car as
        // brands[i].
        brands = (new String[] {
            "HOFT", "FOCS", "MICO", "VOGL", "PECO", "AURE", "BEST", "MECA", "POCA", "FETO"
        });
        // Base names of model files in the same car order as brands; getModelPath adds a folder
        // prefix and the .m3g extension.
        modelFiles = (new String[] {
            "araba_hoft", "araba_focs", "araba_mico", "araba_vogl", "araba_peco", "araba_aure", "araba_best", "araba_meca", 
            "araba_pcayman", "araba_feto"
        });
        // Each car's entry here is one greater than its entry in lightIds.
        bodyMeshIds = (new int[] {
            40, 40, 40, 46, 45, 39, 40, 39, 39, 39
        });
        lightIds = (new int[] {
            39, 39, 39, 45, 44, 38, 39, 38, 38, 38
        });
        // Two values per car: getAcceleration reads index 0 and getAccelerationTime reads index 1.
        accelerations = (new float[][] {
            new float[] {
                10F, 3.6F
            }, new float[] {
                10.8F, 3.8F
            }, new float[] {
                9.4F, 3.6F
            }, new float[] {
                10.2F, 4F
            }, new float[] {
                11.2F, 4.2F
            }, new float[] {
                11.6F, 3.8F
            }, new float[] {
                10.8F, 4F
            }, new float[] {
                11.2F, 4.2F
            }, new float[] {
                10.8F, 4.2F
            }, new float[] {
                11.4F, 4.4F
            }
        });
        // Each row is exactly half the matching acceleration row, for example car 0 has 10 and 3.6
        // there and 5 and 1.8 here.
        handlings = (new float[][] {
            new float[] {
                5F, 1.8F
            }, new float[] {
                5.4F, 1.9F
            }, new float[] {
                4.7F, 1.8F
            }, new float[] {
                5.1F, 2.0F
            }, new float[] {
                5.6F, 2.1F
            }, new float[] {
                5.8F, 1.9F
            }, new float[] {
                5.4F, 2.0F
            }, new float[] {
                5.6F, 2.1F
            }, new float[] {
                5.4F, 2.1F
            }, new float[] {
                5.7F, 2.2F
            }
        });
        // Four values per car, handed out as a whole row by getSuspension rather than value by
        // value.
        suspensions = (new float[][] {
            new float[] {
                -1.711F, 3.046F, -2.71F, 0.781F
            }, new float[] {
                -1.708F, 3.055F, -3.144F, 0.786F
            }, new float[] {
                -1.782F, 2.928F, -2.601F, 0.781F
            }, new float[] {
                -1.815F, 3.298F, -2.56F, 0.766F
            }, new float[] {
                -1.928F, 3.471F, -4.228F, 0.777F
            }, new float[] {
                -1.748F, 3.229F, -3.356F, 0.824F
            }, new float[] {
                -1.807F, 3.226F, -3.664F, 0.786F
            }, new float[] {
                -1.807F, 3.236F, -3.664F, 0.786F
            }, new float[] {
                -1.985F, 3.464F, -2.802F, 0.827F
            }, new float[] {
                -2.092F, 3.785F, -3.425F, 0.827F
            }
        });
        // Each row is read as {top speed, speed gain, brake force, max steer, steer rate} by index 0 to 4.
        physics = (new float[][] {
            new float[] {
                8.8F, 0.07F, 0.28F, 9F, 0.9F
            }, new float[] {
                9F, 0.08F, 0.32F, 9F, 0.9F
            }, new float[] {
                9.2F, 0.08F, 0.32F, 10F, 1.0F
            }, new float[] {
                9.4F, 0.09F, 0.36F, 10F, 1.0F
            }, new float[] {
                9.6F, 0.09F, 0.36F, 11F, 1.1F
            }, new float[] {
                9.8F, 0.1F, 0.4F, 11F, 1.1F
            }, new float[] {
                10F, 0.1F, 0.4F, 12F, 1.2F
            }, new float[] {
                10.2F, 0.11F, 0.44F, 12F, 1.2F
            }, new float[] {
                10.4F, 0.11F, 0.44F, 13F, 1.3F
            }, new float[] {
                10.6F, 0.12F, 0.48F, 13F, 1.3F
            }
        });
        // Gear counts rise with the car index: five for cars 0 to 4, six for cars 5 to 7 and seven
        // for cars 8 and 9.
        gearCounts = (new int[] {
            5, 5, 5, 5, 5, 6, 6, 6, 7, 7
        });
        // Each row is read as {displacement, power, torque, cylinders, required level, price, resale
        // value}. Each resale value is half the price, for example 58000 and 29000.
        stats = (new int[][] {
            new int[] {
                1500, 117, 106, 4, 0, 1000, 500
            }, new int[] {
                2000, 140, 136, 4, 0, 4000, 2000
            }, new int[] {
                1600, 122, 160, 4, 0, 8000, 4000
            }, new int[] {
                2500, 170, 177, 5, 1, 12000, 6000
            }, new int[] {
                3000, 204, 285, 6, 2, 18000, 9000
            }, new int[] {
                4200, 430, 317, 8, 3, 24000, 12000
            }, new int[] {
                4400, 444, 440, 8, 4, 30000, 15000
            }, new int[] {
                6000, 621, 738, 12, 5, 36000, 18000
            }, new int[] {
                3800, 523, 700, 6, 6, 46000, 23000
            }, new int[] {
                6000, 670, 620, 12, 7, 58000, 29000
            }
        });
        // Taken as given: zero leaves no slots, so any getter then throws, and a negative num
        // makes the next line throw NegativeArraySizeException.
        count = num;
        indices = new int[count];
    }

    /**
     * Builds the same tables as the sized constructor but makes one slot per car and maps slot i
     * to car i, so slot numbers and car rows coincide.
     */
    public CarCatalog()
    {
        super();
        brands = (new String[] {
            "HOFT", "FOCS", "MICO", "VOGL", "PECO", "AURE", "BEST", "MECA", "POCA", "FETO"
        });
        modelFiles = (new String[] {
            "araba_hoft", "araba_focs", "araba_mico", "araba_vogl", "araba_peco", "araba_aure", "araba_best", "araba_meca", 
            "araba_pcayman", "araba_feto"
        });
        bodyMeshIds = (new int[] {
            40, 40, 40, 46, 45, 39, 40, 39, 39, 39
        });
        lightIds = (new int[] {
            39, 39, 39, 45, 44, 38, 39, 38, 38, 38
        });
        accelerations = (new float[][] {
            new float[] {
                10F, 3.6F
            }, new float[] {
                10.8F, 3.8F
            }, new float[] {
                9.4F, 3.6F
            }, new float[] {
                10.2F, 4F
            }, new float[] {
                11.2F, 4.2F
            }, new float[] {
                11.6F, 3.8F
            }, new float[] {
                10.8F, 4F
            }, new float[] {
                11.2F, 4.2F
            }, new float[] {
                10.8F, 4.2F
            }, new float[] {
                11.4F, 4.4F
            }
        });
        handlings = (new float[][] {
            new float[] {
                5F, 1.8F
            }, new float[] {
                5.4F, 1.9F
            }, new float[] {
                4.7F, 1.8F
            }, new float[] {
                5.1F, 2.0F
            }, new float[] {
                5.6F, 2.1F
            }, new float[] {
                5.8F, 1.9F
            }, new float[] {
                5.4F, 2.0F
            }, new float[] {
                5.6F, 2.1F
            }, new float[] {
                5.4F, 2.1F
            }, new float[] {
                5.7F, 2.2F
            }
        });
        suspensions = (new float[][] {
            new float[] {
                -1.711F, 3.046F, -2.71F, 0.781F
            }, new float[] {
                -1.708F, 3.055F, -3.144F, 0.786F
            }, new float[] {
                -1.782F, 2.928F, -2.601F, 0.781F
            }, new float[] {
                -1.815F, 3.298F, -2.56F, 0.766F
            }, new float[] {
                -1.928F, 3.471F, -4.228F, 0.777F
            }, new float[] {
                -1.748F, 3.229F, -3.356F, 0.824F
            }, new float[] {
                -1.807F, 3.226F, -3.664F, 0.786F
            }, new float[] {
                -1.807F, 3.236F, -3.664F, 0.786F
            }, new float[] {
                -1.985F, 3.464F, -2.802F, 0.827F
            }, new float[] {
                -2.092F, 3.785F, -3.425F, 0.827F
            }
        });
        // Across the rows top speed climbs by 0.2 from 8.8 to 10.6, brake force is four times
        // speed gain (0.07 gives 0.28) and steer rate is a tenth of max steer (9 gives 0.9).
        physics = (new float[][] {
            new float[] {
                8.8F, 0.07F, 0.28F, 9F, 0.9F
            }, new float[] {
                9F, 0.08F, 0.32F, 9F, 0.9F
            }, new float[] {
                9.2F, 0.08F, 0.32F, 10F, 1.0F
            }, new float[] {
                9.4F, 0.09F, 0.36F, 10F, 1.0F
            }, new float[] {
                9.6F, 0.09F, 0.36F, 11F, 1.1F
            }, new float[] {
                9.8F, 0.1F, 0.4F, 11F, 1.1F
            }, new float[] {
                10F, 0.1F, 0.4F, 12F, 1.2F
            }, new float[] {
                10.2F, 0.11F, 0.44F, 12F, 1.2F
            }, new float[] {
                10.4F, 0.11F, 0.44F, 13F, 1.3F
            }, new float[] {
                10.6F, 0.12F, 0.48F, 13F, 1.3F
            }
        });
        gearCounts = (new int[] {
            5, 5, 5, 5, 5, 6, 6, 6, 7, 7
        });
        // Price rises with every car, from 1000 for car 0 to 58000 for car 9, so a higher index is
        // always dearer.
        stats = (new int[][] {
            new int[] {
                1500, 117, 106, 4, 0, 1000, 500
            }, new int[] {
                2000, 140, 136, 4, 0, 4000, 2000
            }, new int[] {
                1600, 122, 160, 4, 0, 8000, 4000
            }, new int[] {
                2500, 170, 177, 5, 1, 12000, 6000
            }, new int[] {
                3000, 204, 285, 6, 2, 18000, 9000
            }, new int[] {
                4200, 430, 317, 8, 3, 24000, 12000
            }, new int[] {
                4400, 444, 440, 8, 4, 30000, 15000
            }, new int[] {
                6000, 621, 738, 12, 5, 36000, 18000
            }, new int[] {
                3800, 523, 700, 6, 6, 46000, 23000
            }, new int[] {
                6000, 670, 620, 12, 7, 58000, 29000
            }
        });
        // Uses the table length, ten, rather than a caller's count.
        count = modelFiles.length;
        indices = new int[count];
        // Identity mapping: with it, getBrand(3) reads brands[3], which is VOGL.
        for(int i = 0; i < count; i++)
        {
            indices[i] = i;
        }

    }

    /**
     * Points slot num at car row model without range checks; num must be below count and model
     * within 0 to 9, or this call or a later getter throws ArrayIndexOutOfBoundsException.
     */
    public final void setIndex(int num, int model)
    {
        indices[num] = model;
    }

    /**
     * Reports the number of car rows, ten here, not the number of slots; it equals count after the
     * no-argument constructor, but after the sized one only when num is ten.
     */
    public final int size()
    {
        return modelFiles.length;
    }

    /**
     * Builds a resource path from the mapped car's file name; a slot mapped to car 8 gives
     * /objeler/arabalar/araba_pcayman.m3g.
     */
    public final String getModelPath(int num)
    {
        return (new StringBuffer()).append("/objeler/arabalar/").append(modelFiles[indices[num]]).append(".m3g").toString();
    }

    /**
     * Resolves the slot to its car first, as every getter below does, so two slots mapped to the
     * same car return the same id.
     */
    public final int getBodyMeshId(int num)
    {
        return bodyMeshIds[indices[num]];
    }

    public final int getLightId(int num)
    {
        return lightIds[indices[num]];
    }

    public final String getBrand(int num)
    {
        return brands[indices[num]];
    }

    public final float getAcceleration(int num)
    {
        return accelerations[indices[num]][0];
    }

    public final float getAccelerationTime(int num)
    {
        return accelerations[indices[num]][1];
    }

    public final float getHandling(int num)
    {
        return handlings[indices[num]][0];
    }

    public final float getHandlingTime(int num)
    {
        return handlings[indices[num]][1];
    }

    /**
     * Returns the catalog's own row array, not a copy, so a caller writing into it changes what
     * every slot mapped to that car reads afterwards.
     */
    public final float[] getSuspension(int num)
    {
        return suspensions[indices[num]];
    }

    /**
     * Reads physics index 0; for a slot mapped to car 9 this is 10.6.
     */
    public final float getTopSpeed(int num)
    {
        return physics[indices[num]][0];
    }

    public final float getSpeedGain(int num)
    {
        return physics[indices[num]][1];
    }

    public final float getBrakeForce(int num)
    {
        return physics[indices[num]][2];
    }

    public final float getMaxSteer(int num)
    {
        return physics[indices[num]][3];
    }

    public final float getSteerRate(int num)
    {
        return physics[indices[num]][4];
    }

    public final int getGearCount(int num)
    {
        return gearCounts[indices[num]];
    }

    /**
     * The stats getters from here on read indices 0 to 6 of the car's row, in the column order
     * given at the table.
     */
    public final int getDisplacement(int num)
    {
        return stats[indices[num]][0];
    }

    public final int getPower(int num)
    {
        return stats[indices[num]][1];
    }

    public final int getTorque(int num)
    {
        return stats[indices[num]][2];
    }

    public final int getCylinders(int num)
    {
        return stats[indices[num]][3];
    }

    /**
     * Read from stats index 4; it is 0 for cars 0 to 2 and then rises by one per car, up to 7 for
     * car 9.
     */
    public final int getRequiredLevel(int num)
    {
        return stats[indices[num]][4];
    }

    public final int getPrice(int num)
    {
        return stats[indices[num]][5];
    }

    public final int getResaleValue(int num)
    {
        return stats[indices[num]][6];
    }


}
