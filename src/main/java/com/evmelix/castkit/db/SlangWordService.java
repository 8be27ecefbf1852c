/*
 * Checks text against the stored slang list and fetches slang campaigns from a URL. A campaign is
 * downloaded on a background AsyncTask and parsed with Gson in onPostExecute. It then replaces the
 * stored slang words and special users through the two DAOs and records its version in Setting.
 * checkText looks for each stored slang inside the text and keeps one type; checkComment also
 * attaches the commenter's special user when a slang matched.
 */
package com.evmelix.castkit.db;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evmelix.castkit.model.SlangCampaign;
import com.evmelix.castkit.model.SlangWord;
import com.evmelix.castkit.model.SpecialUser;
import com.evmelix.castkit.utils.Setting;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class SlangWordService {

    private Context context;

    private SlangWordDAO slangWordDAO;

    private SpecialUserDAO specialUserDAO;

    private static SlangWordService instance;
    /**
     * Not synchronized; stores the application context rather than the caller's.
     */
    public static SlangWordService getInstance(Context context) {
        if (instance == null) {
            instance = new SlangWordService(context.getApplicationContext());
            instance.afterInject();
        }

        return instance;
    }

    public SlangWordService(Context context) {
        this.context = context;
        this.slangWordDAO = SlangWordDAO.getInstance();
        this.specialUserDAO = SpecialUserDAO.getInstance();
    }

    void afterInject() {
    }

    /**
     * A null list leaves the stored slangs unchanged. A non-null list, even an empty one, first
     * deletes every stored slang, then inserts the new ones as a separate operation.
     */
    public void insertSlangWords(List<SlangWord> acceptedSlangWords) {
        if (acceptedSlangWords != null) {
            this.slangWordDAO.clearSlangs();
            this.slangWordDAO.saveSlangs(acceptedSlangWords);
        }
    }

    public void insertSpecialUsers(List<SpecialUser> specialUsers) {
        if (specialUsers != null) {
            this.specialUserDAO.clearSpecialUsers();
            this.specialUserDAO.saveSpecialUsers(specialUsers);
        }
    }

    public SlangWord checkComment(String comment, Integer userId) {

        SlangWord result = this.checkText(comment);

        if (result == null) {
            return null;
        }

        // An empty type means no slang matched, so no user lookup is made.
        if (!TextUtils.isEmpty(result.getType()) && userId != null) {
            SpecialUser specialUser = this.specialUserDAO.findBy(userId);
            if (specialUser != null) {
                result.setSpecialUser(specialUser);
            }
        }

        return result;
    }

    /**
     * Returns null for null or empty text. Otherwise it returns a SlangWord whose text is the
     * input and whose type stays empty when no stored slang occurs in it.
     */
    public SlangWord checkText(String originalText) {

        if (TextUtils.isEmpty(originalText)) {
            return null;
        }

        List<SlangWord> slangWords = this.slangWordDAO.findAll();

        if (slangWords == null) {
            return null;
        }

        SlangWord result = new SlangWord();
        result.setText(originalText);
        result.setType("");

        for(SlangWord sw : slangWords) {
            if (originalText.contains(sw.getText())) {
                String type = sw.getType();
                // The first match sets the type. A later single-character type replaces it only
                // when its character is lower, and a longer type never replaces it. Because the
                // list is sorted by type, text matching slangs of types A and B sets A first; B
                // then fails the 'A' > 'B' test, so A stays.
                if (TextUtils.isEmpty(result.getType())) {
                    result.setType(type);
                }
                else if (type.length() == 1) {
                    // compare 2 types
                    char sourceType = result.getType().charAt(0);
                    char typeToCheck = type.charAt(0);

                    if (sourceType > typeToCheck) {
                        result.setType(String.valueOf(typeToCheck));
                    }
                }
            }
        }

        return result;
    }
	
	public void synchronousSlangWord(String campaign) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			// The campaign string is used as the URL. On API 11 and later the thread pool executor
			// lets this task run alongside other AsyncTasks; earlier versions use plain execute.
			new SlangAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {campaign});
		} else {
			new SlangAsyncTask().execute(new String[] {campaign});
		}
		
	}
	
	class SlangAsyncTask extends AsyncTask<String, String, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			URL url;
			InputStream in = null;
			String response = null;
			BufferedReader reader = null;

			try {
				url = new URL(arg0[0]);
				HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
				httpConnection.setRequestMethod("GET");
				httpConnection.connect();
				in = httpConnection.getInputStream();

				reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					// Each line is re-terminated with a newline, so the body keeps its line
					// breaks.
					sb.append(line).append('\n');
				}
				response = sb.toString();

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Null on any network error, which applySlangCampaign ignores.
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread, so parsing and the database writes happen there.
			applySlangCampaign(result);
		}
	}
	
	public void synchronousSpecialUser() {
	}
	
	private void applySlangCampaign(String json)
	{
		if (!TextUtils.isEmpty(json)) {
			try {
				Gson gson = new Gson();
				SlangCampaign sc = gson.fromJson(json, SlangCampaign.class);
				
				// Each part is applied only when present. An exception in any step is printed and
				// skips the steps after it, such as storing the version.
				if (sc != null) {
					if (sc.getSlangWords() != null) {
						insertSlangWords(sc.getSlangWords());
					}

					if (sc.getSpecialUsers() != null) {
						insertSpecialUsers(sc.getSpecialUsers());
					}

					if (sc.getVersion() != null)
						Setting.setSlangVersion(context, sc.getVersion());
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
}
