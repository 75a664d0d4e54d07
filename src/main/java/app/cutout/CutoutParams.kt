package app.cutout

/** How a picture was cut out; AppUtils keeps the last one. */
class CutoutParams
