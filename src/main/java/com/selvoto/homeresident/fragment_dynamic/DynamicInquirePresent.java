/*
 * Loads the assistants a user can ask and sends the user's inquiry, reporting back through a
 * DynamicInquireView. initData checks rtncode, parses the body with Gson, then fills the view for
 * the first assistant and finally passes it the whole list. uploadInquire downsamples each
 * selected photo, writes it to a temp JPEG as a multipart part in bodyMap, joins the chosen tag
 * names, and calls the file or no-file endpoint depending on whether any part was made. For the
 * camera, createImageFile stores the target path in mCurrentPhotoPath, which the activity reads
 * once the capture returns. uploadInquire depends on servViewList, which only a successful
 * initData fills.
 */
package com.selvoto.homeresident.fragment_dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvoto.homeresident.fragment_dynamic.Bean.InquireAssistant;
import com.selvoto.homeresident.http.RetrofitServiceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DynamicInquirePresent {
    private static final String TAG = "DynamicInquirePresent";
    private Context mContext;
    /**
     * Cast to DynamicInquireAcicity to start the camera and to finish after a successful upload,
     * so the view passed in must be that activity.
     */
    private DynamicInquireView inquireView;
    /**
     * Must match the request code that DynamicInquireAcicity.onActivityResult checks for the
     * camera result.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Filled by initData, and uploadInquire reads the assistant at tab from it.
     */
    private List<InquireAssistant.ServViewListBean> servViewList;
    private String mCurrentPhotoPath;
    /**
     * Holds the multipart file parts for one upload. saveBitmap fills it and each uploadInquire
     * clears it first.
     */
    HashMap<String, RequestBody> bodyMap = new HashMap<>();


    public DynamicInquirePresent(Context context, DynamicInquireView inquireView){
        this.mContext= context;
        this.inquireView = inquireView;
    }

    public void openCamera() {
        dispatchTakePictureIntent();
    }

    /**
     * A missing camera app, an IOException or a null file each end the method with no feedback.
     * The camera starts only when a temp file and its content URI both exist.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The content URI lets the camera app write into the app's file. The authority
                // must match a FileProvider declared for this app, or getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(mContext,
                        "com.selvoto.homeresident.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                ((DynamicInquireAcicity)inquireView).startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile inserts a unique part between the prefix and the suffix, so two shots
        // taken in the same second get different files.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path so the taken photo can be picked up afterwards
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }



    public void initData(String servicerId) {
        Call<String> call = RetrofitServiceManager.getInstance(mContext).create(DynamicHttpService.class).inquireAssistant(servicerId);
        call.enqueue(new Callback<String>() {
          @Override
          public void onResponse(Call<String> call, Response<String> response) {
              String body = response.body();
              // A null body ends the callback silently, leaving the screen unfilled.
              if (body == null) {
                  return;
              }
              try {
                  JSONObject object = new JSONObject(body);
                  // A missing rtncode throws JSONException, which is caught and printed, so
                  // nothing is shown.
                  String rtncode = object.getString("rtncode");
                  if("200".equals(rtncode)){
                      Gson gson = new Gson();
                      InquireAssistant inquireAssistant = gson.fromJson(body, InquireAssistant.class);
                      servViewList = inquireAssistant.getServViewList();
                      // Any result other than a non-empty list, like a non-200 code, shows a toast
                      // and switches to the empty state.
                      if (servViewList==null||servViewList.size()==0){
                          Toast.makeText(mContext, "没有帮姐可以打听哦！", Toast.LENGTH_LONG).show();
                          inquireView.showNodata();
                          return;
                      }
                      inquireView.showData();
                      // Tags are added before tipsChosen(0), so child 0 exists to highlight.
                      // setServViewList comes last, and until then the activity ignores clicks.
                      inquireView.setAssistantHeadAvatar(servViewList.get(0).getServicer().getHeadpic());
                      inquireView.setPoint(inquireAssistant.getUserScore());
                      List<String> nameList = servViewList.get(0).getOrderNameList();
                      for (int i = 0;i<nameList.size();i++){
                          inquireView.addTips(nameList.get(i),i);
                      }
                      inquireView.tipsChosen(0);//默认选中第一个
                      inquireView.setAssistantName(servViewList.get(0).getServicer().getName());
                      inquireView.setServViewList(servViewList);

                  }else {

                      Toast.makeText(mContext, "没有帮姐可以打听哦！", Toast.LENGTH_LONG).show();
                      inquireView.showNodata();
                  }

              } catch (JSONException e) {
                  e.printStackTrace();
              }
          }


          // Network failures are ignored, so the form stays unfilled and its buttons stay inert.
          @Override
          public void onFailure(Call<String> call, Throwable t) {

          }
      });
    }

    /**
     * Sends content, the chosen assistant's id and the joined tag names. Photos are attached as
     * multipart parts when at least one could be prepared.
     */
    public void uploadInquire(String content, List<String> nameList, ArrayList<Integer> tips, int tab, ArrayList<String> selectedPhotos) {
        bodyMap.clear();
        if (selectedPhotos!=null&&selectedPhotos.size()>0){
            for (int i = 0;i<selectedPhotos.size();i++){
                // Each photo is downsampled before saving. A photo that cannot be decoded, or whose
                // save throws, is left out of bodyMap, and the rest still upload.
                Bitmap bitmap = imageZoom(selectedPhotos.get(i),600,800);
                if (bitmap == null) {
                    continue;
                }
                try {
                    saveBitmap(bitmap,i);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Names follow the order in which tags were tapped. With tips [2,0] and nameList [A,B,C],
        // names goes ",C,A" and then "C,A". An empty tips leaves it "".
        String names = "" ;
        for (int i =0;i<tips.size();i++){
            names+=","+nameList.get(tips.get(i));
        }
        if (names.length()>0){
            names = names.substring(1);
        }
        // Throws if initData has not filled servViewList or tab is out of range.
        int servicerId = servViewList.get(tab).getServicer().getId();
        Call<String> call;
        RetrofitServiceManager manager = RetrofitServiceManager.getInstance(mContext);
        // An empty bodyMap, because no photos were selected or every decode failed, takes the
        // no-file endpoint.
        if(bodyMap.size()==0){
            call = manager.create(DynamicHttpService.class).uploadInquireNoFile(content,servicerId+"",names);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String result = response.body();
                    if (result == null) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String rtncode = jsonObject.getString("rtncode");
                        // Only rtncode "200" closes the activity. Any other code, a null body or a
                        // failure leaves the form open.
                        if("200".equals(rtncode)){
                            ((DynamicInquireAcicity)inquireView).finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Log.e(TAG, t.getMessage());
                }
            });
        }else {
            call = manager.create(DynamicHttpService.class).uploadInquire(content,servicerId+"",names,bodyMap);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String result = response.body();
                    if (result == null) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String rtncode = jsonObject.getString("rtncode");
                        if("200".equals(rtncode)){
                            ((DynamicInquireAcicity)inquireView).finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Log.e(TAG, t.getMessage());
                }
            });

        }


    }

    public String getmCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a new temp file and registers it in bodyMap
     * under a key that carries the file name.
     */
    private void saveBitmap(Bitmap bitmap,int count) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // count keeps keys distinct within the same second, because the key uses this prefix
        // rather than the temp file's unique name. Without it, two photos saved in one second
        // would share a key and the second would replace the first.
        String imageFileName = "JPEG_" +timeStamp+count+ "_";
        File storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        FileOutputStream fos = new FileOutputStream(image);
        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)){
            fos.flush();
            fos.close();
        }
        RequestBody inputImage = RequestBody.create(MediaType.parse("image/*"),image);
        // The key closes the part name and adds a filename attribute, so the part header reads
        // name="files"; filename="<prefix>".
        bodyMap.put("files\"; filename=\""+imageFileName,inputImage);// 键中带上文件名，作为multipart的文件部分
        //现在图片用jpeg 格式存放
        Log.e(TAG, "saveBitmap: image"+image.getAbsolutePath() );


    }

    /**
     * Decodes a photo reduced by an integer sample size so that its longer side lands near maxW or
     * maxH. It returns null when the file cannot be decoded.
     */
    private Bitmap imageZoom(String picPath, float maxW, float maxH) {


        BitmapFactory.Options options = new BitmapFactory.Options();
        //仅decode限定高宽的bitmap(避免OOM),不为其分配内存空间
        options.inJustDecodeBounds = true;
        // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888 and carries no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(picPath, options);

        //设置采样率
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        int be = 1;
        // For a 3000x2000 landscape photo with maxW 600, be = 3000/600 = 5. A square image matches
        // neither branch and stays at be 1.
        if (w > h && w > maxW) {
            be = (int) (options.outWidth / maxW);
        } else if (w < h && h > maxH) {
            be = (int) (options.outHeight / maxH);
        }
        // Guards against be being 0 or negative, for example when the size comes out below zero
        // because the bounds decode failed.
        if (be <= 0)
            be = 1;
        options.inSampleSize = be;//设置采样率

        //实际加载bitmap
        return BitmapFactory.decodeFile(picPath, options);
    }


}
