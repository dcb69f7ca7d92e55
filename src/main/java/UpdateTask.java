import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Parses the fetched text into the ranking tables and writes each entry to the "Rekorlar" and
 * "Siralamalar" record stores.
 */
final class UpdateTask
	implements Runnable
{

	private final RaceCanvas2 owner;

	UpdateTask(
			RaceCanvas2 owner)
	{
		this.owner = owner;
	}

	public final void run()
	{
		if (RaceCanvas2.isConnected(owner))
		{

			try
			{
				RaceCanvas2.setRankStore(owner, RecordStore.openRecordStore("Rekorlar", true));

				// The entries below are tallied in a new array that replaces the counts at the end:
				// the render thread divides by a count minus its visible rows, so it must never see
				// a count still being tallied.
				int[] counts = new int[RaceCanvas2.getPageCount(owner)];
				int pageCount = RaceCanvas2.getPageCount(owner);
				// each entry has the form "table|name|girl|car|budget" and ends with '='
				for (int i = 0; i < (RaceCanvas2.getRowsPerTable(owner) * pageCount); i++)
				{
					int tablo = 0;
					int girlid = 0;
					int carId = 0;
					int butce = 0;
					String satir;
					// Each pass consumes the fetched text up to and including the next '='.
					satir = RaceCanvas2.getFetchedText(owner).substring(0, RaceCanvas2.getFetchedText(owner).indexOf("="));
					RaceCanvas2.setFetchedText(owner, RaceCanvas2.getFetchedText(owner).substring(RaceCanvas2.getFetchedText(owner).indexOf("=") + 1, RaceCanvas2.getFetchedText(owner).length()));
					try
					{
						tablo = Integer.parseInt(satir.substring(0, satir.indexOf("|")));
					} catch (Exception e)
					{
						tablo = 0;
					}
					// Out-of-range table digits fall back to 0 so the count index stays valid.
					if ((tablo < 0) || (tablo >= RaceCanvas2.getRankCounts(owner).length))
					{
						tablo = 0;
					}
					satir = satir.substring(satir.indexOf("|") + 1, satir.length());
					String name = satir.substring(0, satir.indexOf("|"));
					satir = satir.substring(satir.indexOf("|") + 1, satir.length());
					try
					{
						girlid = Integer.parseInt(satir.substring(0, satir.indexOf("|")));
					} catch (Exception e)
					{
						girlid = 0;
					}
					satir = satir.substring(satir.indexOf("|") + 1, satir.length());
					try
					{
						carId = Integer.parseInt(satir.substring(0, satir.indexOf("|")));
					} catch (Exception e)
					{
						// Car ids are stored with +100 and budgets with +100000000. A failed parse
						// therefore becomes 0 after the subtraction below; for example, "105"
						// becomes car 5.
						carId = 100;
					}
					satir = satir.substring(satir.indexOf("|") + 1, satir.length());
					try
					{
						butce = Integer.parseInt(satir.substring(0, satir.length()));
					} catch (Exception e)
					{
						butce = 100000000;
					}
					String toplamsatir;
					// The record joins the fields without separators.
					toplamsatir = "" + tablo + name + girlid + carId + butce;
					if (butce == 0)
					{
						toplamsatir = "             100000000";
					}
					byte[] veri = toplamsatir.getBytes();
					// setRecord only overwrites, so record i + 1 must already exist (record ids
					// start at 1); otherwise the RecordStoreException handler ends this pass.
					RaceCanvas2.getRankStore(owner).setRecord(i + 1, veri, 0, veri.length);

					// Maps the flat index to page and row; with 10 rows per table, i = 23 gives
					// page 2, row 3.
					int sayfa = i / RaceCanvas2.getRowsPerTable(owner);
					int sira = i % RaceCanvas2.getRowsPerTable(owner);
					RaceCanvas2.getRankTableIds(owner)[sayfa][sira] = tablo;
					RaceCanvas2.getRankNames(owner)[sayfa][sira] = name;
					RaceCanvas2.getRankGirlIds(owner)[sayfa][sira] = girlid;
					RaceCanvas2.getRankCarIds(owner)[sayfa][sira] = carId - 100;
					RaceCanvas2.getRankBudgets(owner)[sayfa][sira] = butce - 100000000;
					counts[tablo]++;
				}
				System.arraycopy(counts, 0, RaceCanvas2.getRankCounts(owner), 0, counts.length);

				RaceCanvas2.getRankStore(owner).closeRecordStore();
			} catch (Exception e)
			{
				// A store error, or fetched text cut short: a missing '=' or '|' makes substring
				// throw. The store is closed and the flags below are still reset.
				System.out.println("error4:" + e);
				try
				{
					RaceCanvas2.getRankStore(owner).closeRecordStore();
				} catch (RecordStoreException e2)
				{
				}
			}
			try
			{
				RaceCanvas2.setRankingStore(owner, RecordStore.openRecordStore("Siralamalar", true));

				// each entry has the form "table|rank" and ends with '='
				for (int i = 0; i < RaceCanvas2.getPageCount(owner); i++)
				{
					int derece = 0;
					String satir;
					int tablo = 0;

					satir = RaceCanvas2.getFetchedText(owner).substring(0, RaceCanvas2.getFetchedText(owner).indexOf("="));
					RaceCanvas2.setFetchedText(owner, RaceCanvas2.getFetchedText(owner).substring(RaceCanvas2.getFetchedText(owner).indexOf("=") + 1, RaceCanvas2.getFetchedText(owner).length()));
					try
					{
						tablo = Integer.parseInt(satir.substring(0, satir.indexOf("|")));
					} catch (Exception e)
					{
						tablo = 0;
					}
					satir = satir.substring(satir.indexOf("|") + 1, satir.length());
					try
					{
						derece = Integer.parseInt(satir.substring(0, satir.length()));
					} catch (Exception e)
					{
						derece = 999999999;
					}
					// Adding 1000000000 gives scores 0..999999999 a fixed 10-digit form; for
					// example, 42 becomes "1000000042". A failed parse stores 999999999.
					String yurt = "" + (derece + 1000000000);
					byte[] veri = yurt.getBytes();
					RaceCanvas2.getRankingStore(owner).setRecord(i + 1, veri, 0, veri.length);

					RaceCanvas2.getPlayerRanks(owner)[i] = derece;
				}

				RaceCanvas2.getRankingStore(owner).closeRecordStore();

			} catch (Exception e)
			{
				System.out.println("error4:" + e);
				try
				{
					RaceCanvas2.getRankingStore(owner).closeRecordStore();
				} catch (RecordStoreException e2)
				{
				}
			}
		}
		// Runs whether or not the connection check passed.
		RaceCanvas2.setConnecting(owner, false);
		RaceCanvas2.setConnected(owner, true);
	}
}
