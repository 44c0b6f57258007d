/*
 * Runs the complaint screen behind DynamicComplainView. initData fetches the assistant list and
 * user score for one servicer id and shows the first entry. openCamera captures a photo into an
 * app file, and uploadComplain shrinks the chosen pictures, saves them as JPEG parts and posts the
 * complaint. State carries between these calls: uploadComplain indexes the servViewList that
 * initData loaded, mCurrentPhotoPath records where the camera writes, and bodyMap collects parts
 * during one upload. The view is cast to DynamicComplainActivity to start the camera and to finish
 * after a successful submit, so it must be that activity.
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
import com.selvoto.homeresident.fragment_dynamic.Bean.ComplainAssistant;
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

public class DynamicComplainPresent {

    private static final String TAG = "DynamicComplainPresent";
    private Context mContext;
    private DynamicComplainView complainView;
    /**
     * Filled by a successful initData response. uploadComplain looks up the chosen entry here by
     * index, so the load must have finished before a submit.
     */
    private List<ComplainAssistant.ServViewListBean> servViewList;

    public DynamicComplainPresent(Context mContext, DynamicComplainView complainView) {
        this.mContext = mContext;
        this.complainView = complainView;
    }

    //打开照相机
    public void openCamera() {
        dispatchTakePictureIntent();
    }

    /**
     * Request code given to startActivityForResult for the camera launch.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Absolute path of the last capture file. It is set before the camera starts, so the caller
     * can read the photo back through getmCurrentPhotoPath once the camera returns.
     */
    private String mCurrentPhotoPath;

    /**
     * Launches the camera only when some activity can handle the capture intent and the target
     * file was created; otherwise it returns silently. The camera receives a content URI to that
     * file as EXTRA_OUTPUT, so the full-size image is written into it.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            // A failure here leaves photoFile null, so the camera is simply not started.
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string has to match the FileProvider declared for the app,
                // otherwise getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(mContext,
                        "com.selvoto.homeresident.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                ((DynamicComplainActivity) complainView).startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    //拍照文件生成
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile inserts a random part between prefix and suffix, so two captures in the
        // same second still get different files in the app's external Pictures folder.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // Save the file path
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Only rtncode 200 with a non-empty list shows data: first the score, then the first
     * assistant's avatar, service tags and name, and then the whole list goes to the view. Another
     * code or an empty list shows the no-data state with a toast. A null body, a JSON error or a
     * network failure leaves the screen unchanged.
     */
    public void initData(String serviceId) {
        Call<String> call = RetrofitServiceManager.getInstance(mContext).create(DynamicHttpService.class).inquireComplain(serviceId);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                Log.e(TAG, "onResponse: inquireComplain" + body);
                if (body == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // getString throws when the key is missing, which lands in the JSONException
                    // handler below.
                    String rtncode = jsonObject.getString("rtncode");
                    if ("200".equals(rtncode)) {
                        ComplainAssistant assistant = new Gson().fromJson(body, ComplainAssistant.class);

                        //加载数据
                        servViewList = assistant.getServViewList();
                        if (servViewList == null || servViewList.size() == 0) {
                            Toast.makeText(mContext, "没有帮姐可以吐槽哦！", Toast.LENGTH_LONG).show();
                            complainView.showNodata();
                            return;
                        }
                        complainView.showData();
                        complainView.setPoint(assistant.getUserScore());
                        //默认展示第一个帮姐
                        complainView.setAssistantHeadAvatar(servViewList.get(0).getServicer().getHeadpic());
                        //设置帮姐服务项目
                        List<String> orderNameList = servViewList.get(0).getOrderNameList();
                        // Each tag is added with its position, so tipsChosen(0) can select the
                        // first one after all are in place.
                        for (int i = 0; i < orderNameList.size(); i++) {
                            complainView.addTips(orderNameList.get(i), i);
                        }
                        complainView.tipsChosen(0);
                        //设置帮姐姓名
                        complainView.setAssistantName(servViewList.get(0).getServicer().getName());
                        complainView.setServViewList(servViewList);

                    } else {
                        Toast.makeText(mContext, "没有帮姐可以吐槽哦！", Toast.LENGTH_LONG).show();
                        complainView.showNodata();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Parts of the pending multipart request, keyed by part header text. saveBitmap fills it, and
     * uploadComplain clears it first so parts from an earlier submit are not sent again.
     */
    HashMap<String, RequestBody> bodyMap = new HashMap<String, RequestBody>();

    /**
     * chooseModels holds indices into orderModels, and currentId is an index into servViewList,
     * not a servicer id. Pictures are handled first because the endpoint choice below depends on
     * how many reached bodyMap.
     */
    public void uploadComplain(String question, List<String> orderModels, ArrayList<Integer> chooseModels, int currentId, ArrayList<String> picPaths) {
        bodyMap.clear();
        //压缩图片 保存图片 生成bodymap
        if (picPaths != null && picPaths.size() > 0) {
            for (int i = 0; i < picPaths.size(); i++) {
                // Each picture is decoded at reduced size before saving. A picture that cannot be
                // decoded, or whose save throws IOException, is left out of bodyMap.
                Bitmap bitmap = imageZoom(picPaths.get(i), 600, 800);
                if (bitmap == null) {
                    continue;
                }
                try {
                    // Passing i keeps the part keys distinct when several pictures are saved
                    // within the same second.
                    saveBitmap(bitmap, i);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        //拼接服务类型
        String orders = "";
        // Builds a comma list by putting a comma before each chosen name and then dropping the
        // first one. Example: orderModels [A, B, C] with chooseModels [2, 0] gives ",C,A" and then
        // "C,A"; no choices leave an empty string.
        for (int i = 0; i < chooseModels.size(); i++) {
            orders = orders + "," + orderModels.get(chooseModels.get(i));
        }
        if (orders.length() > 0) {
            orders = orders.substring(1);
        }
        //帮姐的id
        int id = servViewList.get(currentId).getServicer().getId();
        RetrofitServiceManager manager = RetrofitServiceManager.getInstance(mContext);
        Call<String> call;
        // If no picture was decoded and saved, the plain POST is used instead of the multipart
        // one.
        if (bodyMap.size() == 0) {
            call = manager.create(DynamicHttpService.class).uploadComplainNoFile(question, String.valueOf(id), orders);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Log.e(TAG, "onResponse: " + response.body());
                    String body = response.body();
                    if (body == null) {
                        return;
                    }
                    try {
                        JSONObject object = new JSONObject(body);
                        String rtncode = object.getString("rtncode");
                        // Success closes the complaint screen; any other code, a null body or a
                        // network failure keeps the user on it.
                        if ("200".equals(rtncode)) {
                            ((DynamicComplainActivity) complainView).finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });
        } else {
            // Same query fields as the no-file call, plus one part per saved picture.
            call = manager.create(DynamicHttpService.class).uploadComplain(question, String.valueOf(id), orders, bodyMap);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Log.e(TAG, "onResponse: " + response.body());
                    String body = response.body();
                    if (body == null) {
                        return;
                    }
                    try {
                        JSONObject object = new JSONObject(body);
                        String rtncode = object.getString("rtncode");
                        if ("200".equals(rtncode)) {
                            ((DynamicComplainActivity) complainView).finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });
        }

    }

    /**
     * Read after the camera returns to locate the captured photo.
     */
    public String getmCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    public void setmCurrentPhotoPath(String mCurrentPhotoPath) {
        this.mCurrentPhotoPath = mCurrentPhotoPath;
    }

    /**
     * Writes the bitmap as JPEG at quality 100 into a new temp file in the app's Pictures folder
     * and adds it to bodyMap. The name prefix joins the timestamp and the index, so picture 1
     * gives "JPEG_<timestamp>1_".
     */
    private void saveBitmap(Bitmap bitmap, int i) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + i + "_";
        File storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        FileOutputStream stream = new FileOutputStream(image);
        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)) {
            stream.flush();
            stream.close();
        }
        //封装body
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), image);
        // Retrofit builds each PartMap header as form-data; name="<key>", so this key closes the
        // name early and appends a filename. The part is therefore sent with name "files" and the
        // prefix as its filename. Because the prefix differs per index, entries do not replace one
        // another in the map.
        bodyMap.put("files\"; filename=\"" + imageFileName, requestBody);
        Log.e(TAG, "saveBitmap: image" + image.getAbsolutePath());
    }

    //缩小图片尺寸
    private Bitmap imageZoom(String filePath, float width, float height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;

        int w = options.outWidth;
        int h = options.outHeight;
        int be = 1;
        if (w > h && w > width) {
            be = (int) (options.outWidth / width);
        } else if (w < h && h > height) {
            // Portrait pictures use the height limit. Example: 2000x3000 against 800 gives be = 3
            // (3.75 truncated), which the decoder rounds down to 2.
            be = (int) (options.outHeight / height);
        }
        if (be <= 0) {
            be = 1;
        }
        options.inSampleSize = be > 0 ? be : 1;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
