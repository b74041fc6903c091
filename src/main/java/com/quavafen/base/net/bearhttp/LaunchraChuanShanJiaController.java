/*
 * Wraps the calls of ApiService4Bear in callback methods on one shared instance. Each method
 * builds an RxJava Observer and subscribes it to the matching Retrofit Observable, with the
 * request on the io scheduler and delivery on the Android main thread. The Retrofit object comes
 * from NetWorkManagerBear, so its init must have run before the first getInstance call. Replies
 * are read as one string and parsed with org.json. Most methods count result.status equal to 1 as
 * success and pass on either the whole reply or its data object. In methods that take a listener,
 * errors raised in onError reach onFailed.
 */
package com.quavafen.base.net.bearhttp;

import androidx.annotation.NonNull;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

/**
 * Only getInstance builds this class, since the constructor is private, so all callers share one
 * service proxy.
 */
public class LaunchraChuanShanJiaController {
   
    /**
     * Used only to build mService; every request goes through the proxy.
     */
    private Retrofit mRetrofit;
    //服务接口
    private ApiService4Bear mService;
    
    /**
     * Volatile, so the double-checked lazy initialization in getInstance never hands out a
     * half-built instance.
     */
    private static volatile LaunchraChuanShanJiaController mInstance = null;

    public static LaunchraChuanShanJiaController getInstance() {
       
        // This first check runs without the lock, so once the instance exists the common path
        // needs no synchronization.
        if (mInstance == null) {
            synchronized (LaunchraChuanShanJiaController.class) {
               
                // This second check runs inside the lock. Two threads can both pass the outer
                // test, and only the first one to enter may build the instance.
                if (mInstance == null) {
                    mInstance = new LaunchraChuanShanJiaController();
                }
            }
        }
        return mInstance;
    }

    private LaunchraChuanShanJiaController() {
       
        if (mRetrofit == null) {
           
            // getRetrofit returns null until NetWorkManagerBear.init has run, and in that case the
            // create call below throws a NullPointerException.
            mRetrofit = NetWorkManagerBear.getInstance().getRetrofit();
            // Retrofit builds a dynamic proxy for the interface here. Each later call on the proxy
            // returns a cold Observable that sends its request only when subscribed.
            mService = mRetrofit.create(ApiService4Bear.class);
        }
    }
    /**
     * 获取游戏聚合逻辑接口地址
     */
    public void getllkGameUrl(final LaunchraChuanShanJiaListener listener) {
        // Nothing goes over the network until the subscribe call at the end of the method, so the
        // observer must be fully defined before that line.
        Observer<ResponseBody> subscriber = new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
               
            }

            @Override
            public void onNext(@NonNull ResponseBody body) {
               
                if (body != null) {
                    try {
                        // string() reads the whole body into memory and closes it. A ResponseBody
                        // can be read this way only once, so the text is parsed at once.
                        JSONObject object = new JSONObject(body.string().trim());
                        if (listener != null) {
                            // optJSONObject returns null instead of throwing when result is
                            // missing or is not an object, and such a reply produces no callback.
                            JSONObject resultObject = object.optJSONObject("result");
                            if (resultObject != null) {
                                
                                // optInt gives 0 when status is missing or not numeric, and it
                                // turns a string "1" into 1. For example, {"result":{"status":1}}
                                // calls onSuccess with the whole reply, while status 0 or 2 calls
                                // nothing.
                                if (resultObject.optInt("status") == 1) {
                                    listener.onSuccess(object);
                                } 
                            }
                        }
                    } catch (IOException e) {
                        // 输入流错误
                        e.printStackTrace();
                        if (listener != null) {
                            // getMessage() can be null, so listeners must accept a null msg.
                            listener.onFailed(e.getMessage());
                        }
                    } catch (JSONException e) {
                        // JSON解析错误
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onFailed(e.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
               
                // Transport and HTTP errors go to onFailed, as read and parse errors in onNext do.
                if (listener != null) {
                   
                    listener.onFailed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
               
            }
        };
       
        // The request runs on the io scheduler and the observer runs on the main thread;
        // listener callbacks happen on that second one.
        mService.getllkGameConfig().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    
    /**
     * Follows the same flow as getllkGameUrl, but with three outcomes: status 1 goes to onSuccess,
     * status -1 goes to onIllegal, and any other value gives no callback. type and paramKey go out
     * as query parameters.
     */
    public void getGameParams(String type,String paramKey,final NewLaunchraChuanShanJiaListener listener) {
        Observer<ResponseBody> subscriber = new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
               
            }

            @Override
            public void onNext(@NonNull ResponseBody body) {
               
                if (body != null) {
                    try {
                        JSONObject object = new JSONObject(body.string().trim());
                        if (listener != null) {
                            JSONObject resultObject = object.optJSONObject("result");
                            if (resultObject != null) {
                            	// For example, {"result":{"status":-1}} gives statusCode -1, and
                            	// onIllegal receives the whole reply, not just result.
                            	int statusCode = resultObject.optInt("status");
                                if (statusCode == 1) {
                                    listener.onSuccess(object);
                                } else if (statusCode == -1){
                                	listener.onIllegal(object);
                                }
                            }
                        }
                    } catch (IOException e) {
                        // 输入流错误
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onFailed(e.getMessage());
                        }
                    } catch (JSONException e) {
                        // JSON解析错误
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onFailed(e.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
               
                if (listener != null) {
                   
                    // Replies with an HTTP code outside 200 to 299 arrive here as Retrofit's
                    // HttpException, whose message has the form "HTTP" plus the code and reason.
                    listener.onFailed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
               
            }
        };
       
        mService.getGameConfig(type,paramKey).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    
    /**
     * Uses the same status-1 rule as getllkGameUrl. Here only errors delivered to onError reach
     * onFailed; read and parse errors in onNext are only printed.
     */
    public void getFlagIsOpen(String type,final LaunchraChuanShanJiaListener listener) {
    	Observer<ResponseBody> subscriber = new Observer<ResponseBody>() {
    		@Override
    		public void onSubscribe(Disposable d) {
    			
    		}
    		
    		@Override
    		public void onNext(@NonNull ResponseBody body) {
    			
    			if (body != null) {
    				try {
    					JSONObject object = new JSONObject(body.string().trim());
    					if (listener != null) {
    						JSONObject resultObject = object.optJSONObject("result");
    						if (resultObject != null) {
    							
    							if (resultObject.optInt("status") == 1) {
    								listener.onSuccess(object);
    							} 
    						}
    					}
    				} catch (IOException e) {
    					// 输入流错误
    					e.printStackTrace();
    				} catch (JSONException e) {
    					// JSON解析错误
    					e.printStackTrace();
    				}
    			}
    		}
    		
    		@Override
    		public void onError(@NonNull Throwable e) {
    			
    			if (listener != null) {
    				
    				listener.onFailed(e.getMessage());
    			}
    		}
    		
    		@Override
    		public void onComplete() {
    			
    		}
    	};
    	
    	mService.getFlagIsOpen(type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    	.subscribe(subscriber);
    }
    
    /**
     * 上传设备信息激活
     */
    public void requestAccessInfo(String originalChannel, String channelTime, final LaunchraChuanShanJiaListener listener) {
        // The default body is the empty JSON object {}.
        JSONObject param = new JSONObject();
        // The two values are sent only together. For example, originalChannel "a" with channelTime
        // null sends {}.
        if (originalChannel != null && channelTime != null) {
            try {
                param.put("originalChannel", originalChannel);
                param.put("channelTime", channelTime);
            } catch (JSONException e) {
            }
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());
        Observer<ResponseBody> subscriber = new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
               
            }

            @Override
            public void onNext(@NonNull ResponseBody body) {
               
                if (body != null) {
                    try {
                        // Any reply that parses as JSON goes to onSuccess, whatever result.status
                        // holds, so the listener must inspect the status itself.
                        JSONObject object = new JSONObject(body.string().trim());
                        if (listener != null) {
                            listener.onSuccess(object);
                        }
                    } catch (IOException e) {
                        // 输入流错误
                        e.printStackTrace();
                    } catch (JSONException e) {
                        // JSON解析错误
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
               
                if (listener != null) {
                   
                    // toString() puts the exception class name before the message, unlike the
                    // getMessage() that most other methods here pass on.
                    listener.onFailed(e.toString());
                }
            }

            @Override
            public void onComplete() {
               
            }
        };
       
        mService.requestAccessInfo(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 日活接口
     */
    public void requestActiveEvery(final LaunchraChuanShanJiaListener listener) {
        JSONObject param = new JSONObject();
        // The body is always {}, so the request carries only the headers set in
        // NetWorkManagerBear.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());
        Observer<ResponseBody> subscriber = new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
               
            }

            @Override
            public void onNext(@NonNull ResponseBody body) {
               
                if (body != null) {
                    try {
                        JSONObject object = new JSONObject(body.string().trim());
                        JSONObject resultObject = object.optJSONObject("result");
                        if (resultObject != null) {
                           
                            // onSuccess needs both status 1 and a data object. The listener still
                            // receives the whole reply and must read data out of it itself.
                            if (resultObject.optInt("status") == 1) {
                                JSONObject dataObject = object.optJSONObject("data");
                                if (dataObject != null) {
                                   
                                    if (listener != null) {
                                        listener.onSuccess(object);
                                    }
                                }
                            }
                        }
                    } catch (IOException e) {
                        // 输入流错误
                        e.printStackTrace();
                    } catch (JSONException e) {
                        // JSON解析错误
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
               
                if (listener != null) {
                   
                    listener.onFailed(e.toString());
                }
            }

            @Override
            public void onComplete() {
               
            }
        };
       
        mService.requestActiveEvery(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    
    /**
     * Takes no parameters and no listener: it posts {}, and neither the reply nor an error leads
     * to any callback.
     */
    public void updateOriginalChannel() {
        JSONObject param = new JSONObject();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());
        Observer<ResponseBody> subscriber = new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            
            }

            @Override
            public void onNext(@NonNull ResponseBody body) {
            
                if (body != null) {
                    try {
                        JSONObject object = new JSONObject(body.string().trim());
                        JSONObject resultObject = object.optJSONObject("result");
                        if (resultObject != null) {
                        
                            if (resultObject.optInt("status") == 1) {
                                object.optJSONObject("data");
                            }
                        }
                    } catch (IOException e) {
                        // 输入流错误
                    
                        e.printStackTrace();
                    } catch (JSONException e) {
                        // JSON解析错误
                        e.printStackTrace();
                    }
                }
            }

            // The error is dropped here, so a failed call leaves no trace outside RxJava.
            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
            
            }
        };
    
        mService.updateOriginalChannel(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 上传数盟id
     */
    public void updateDeviceId(int type, String cdid) {
        // Like updateOriginalChannel, this reports no outcome to the caller.
        JSONObject param = new JSONObject();
        try {
            param.put("type", type);
            // On Android, putting a null value removes the key, so type 2 with a null cdid sends
            // {"type":2}.
            param.put("cdid", cdid);
        } catch (JSONException e) {
        }
        okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), param.toString());
        Observer<ResponseBody> subscriber = new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
               
            }

            @Override
            public void onNext(@NonNull ResponseBody body) {
               
                if (body != null) {
                    try {
                        JSONObject object = new JSONObject(body.string().trim());
                    } catch (IOException e) {
                        // 输入流错误
                        e.printStackTrace();
                    } catch (JSONException e) {
                        // JSON解析错误
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
               
            }

            @Override
            public void onComplete() {
               
            }
        };

        mService.uploadShumengId(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * code goes out as a query parameter. Success needs status 1 and passes on the whole reply.
     * Read and parse errors are only printed and never reach onFailed.
     */
    public void loginByWechatId(String code, final LaunchraChuanShanJiaListener listener) {
        Observer<ResponseBody> subscriber = new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
               
            }

            @Override
            public void onNext(@NonNull ResponseBody body) {
               
                if (body != null) {
                    try {
                        JSONObject object = new JSONObject(body.string().trim());
                        if (listener != null) {
                            JSONObject resultObject = object.optJSONObject("result");
                            if (resultObject != null) {
                                if (resultObject.optInt("status") == 1) {
                                    listener.onSuccess(object);
                                } 
                            }
                        }
                    } catch (IOException e) {
                        // 输入流错误
                        e.printStackTrace();
                    } catch (JSONException e) {
                        // JSON解析错误
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
               
                if (listener != null) {
                   
                    listener.onFailed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
               
            }
        };
       
        mService.loginByWechatId(code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Posts {} and, like requestAccessInfo, passes any reply that parses to onSuccess with no
     * status check.
     */
    public void isWechatBind(final LaunchraChuanShanJiaListener listener) {
        JSONObject param = new JSONObject();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());
        Observer<ResponseBody> subscriber = new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
               
            }

            @Override
            public void onNext(@NonNull ResponseBody body) {
               
                if (body != null) {
                    try {
                        JSONObject object = new JSONObject(body.string().trim());
                        if (listener != null) {
                            listener.onSuccess(object);
                        }
                    } catch (IOException e) {
                        // 输入流错误
                        e.printStackTrace();
                    } catch (JSONException e) {
                        // JSON解析错误
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
               
                if (listener != null) {
                   
                    listener.onFailed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
               
            }
        };
       
        mService.isWechatBind(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * 版本是否更新
     */
    public void checkUpdate(final LaunchraChuanShanJiaListener listener) {
        Observer<ResponseBody> subscriber = new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
               
            }

            @Override
            public void onNext(@NonNull ResponseBody body) {
               
                if (body != null) {
                    try {
                        JSONObject object = new JSONObject(body.string().trim());
                        JSONObject resultObject = object.optJSONObject("result");
                        if (resultObject != null) {
                           
                            if (resultObject.optInt("status") == 1) {
                                // Unlike the methods above, onSuccess receives only the data
                                // object. optJSONObject makes it null when data is missing or is
                                // not an object, so with status 1 the listener can still receive
                                // null.
                                JSONObject dataObject = object.optJSONObject("data");
                                if (listener != null) {
                                    listener.onSuccess(dataObject);
                                }
                            }
                        }
                    } catch (IOException e) {
                        // 输入流错误
                        e.printStackTrace();
                    } catch (JSONException e) {
                        // JSON解析错误
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
               
                if (listener != null) {
                   
                    listener.onFailed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
               
            }
        };
       
        mService.checkUpdate().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取应用AB测试
     */
    public void getAppAbTest(@NonNull final LaunchraChuanShanJiaListener listener, String businessCode) {
        // Applies the same rule as checkUpdate: status 1 passes the data object, which may be
        // null, to onSuccess. businessCode goes out as a query parameter.
        Observer<ResponseBody> subscriber = new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
               
            }

            @Override
            public void onNext(@NonNull ResponseBody body) {
               
                if (body != null) {
                    try {
                        JSONObject object = new JSONObject(body.string().trim());
                        JSONObject resultObject = object.optJSONObject("result");
                        if (resultObject != null) {
                           
                            if (resultObject.optInt("status") == 1) {
                                JSONObject dataObject = object.optJSONObject("data");
                                if (listener != null) {
                                    listener.onSuccess(dataObject);
                                }
                            }
                        }
                    } catch (IOException e) {
                        // 输入流错误
                        e.printStackTrace();
                    } catch (JSONException e) {
                        // JSON解析错误
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
               
                if (listener != null) {
                   
                    listener.onFailed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
               
            }
        };
       
        mService.getAbTest(businessCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Callback type for every method here except getGameParams; its methods run on the Android
     * main thread.
     */
    public interface LaunchraChuanShanJiaListener {
       
        void onFailed(String msg);

        void onSuccess(JSONObject jsonObject);
    }
    
    /**
     * Used by getGameParams. onIllegal receives the whole reply when result.status is -1.
     */
    public interface NewLaunchraChuanShanJiaListener {
        
        void onFailed(String msg);
        
        void onSuccess(JSONObject jsonObject);
        
        void onIllegal(JSONObject jsonObject);
    }
}
